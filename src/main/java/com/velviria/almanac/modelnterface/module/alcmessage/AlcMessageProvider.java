/*
 * Router service contract, built on ARouter's IProvider. It builds the message fragment from
 * untyped arguments and delivers loaded messages to an AlcMessageCallback.
 */
package com.velviria.almanac.modelnterface.module.alcmessage;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 消息模块服务（/alcmessage/service/main）。
 */
public interface AlcMessageProvider extends IProvider {

    Fragment getFragment(Object... args);

    void requestMessages(Context context, Object activator, AlcMessageCallback callback);
}
