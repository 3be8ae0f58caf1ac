package oms.mmc.cache;

import oms.mmc.context.ContextHolder;

/**
 * 带缓存的会话模块基类。
 */
public abstract class CacheHelper extends ContextHolder {
}
