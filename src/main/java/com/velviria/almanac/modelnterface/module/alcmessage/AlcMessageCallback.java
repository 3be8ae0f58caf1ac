/*
 * Single-method callback through which requestMessages hands back a message list.
 */
package com.velviria.almanac.modelnterface.module.alcmessage;

import com.velviria.almanac.modelnterface.module.alcmessage.bean.AlcMessageBean;

import java.util.List;

/**
 * 消息请求结果回调；模块未注册或无消息时为 null
 */
public interface AlcMessageCallback {

    void onMessagesLoaded(List<AlcMessageBean> result);
}
