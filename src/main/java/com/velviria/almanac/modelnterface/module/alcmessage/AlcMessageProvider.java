package com.velviria.almanac.modelnterface.module.alcmessage;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 消息模块服务（/alcmessage/service/main）。
 */
public interface AlcMessageProvider extends IProvider {
}
