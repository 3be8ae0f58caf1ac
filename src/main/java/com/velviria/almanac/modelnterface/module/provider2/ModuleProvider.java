/*
 * ARouter service contract exposing a module's Activity class and its VoiceProvider to callers
 * that look it up through the router.
 */
package com.velviria.almanac.modelnterface.module.provider2;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velviria.almanac.modelnterface.module.provider.VoiceProvider;

/**
 * 模块生成
 *
 */
public interface ModuleProvider extends IProvider {

    Class<? extends Activity> getActivityClass();

    VoiceProvider getService();
}
