package com.velviria.almanac.base.cache2;

import oms.mmc.cache.CacheHelper;

/**
 * 后台数据缓存辅助类
 */

public abstract class BaseCacheHelper extends CacheHelper {

}
