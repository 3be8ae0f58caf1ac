package com.velviria.almanac.modelnterface.module.provider;

import android.content.Context;

/**
 * 语音播报服务：初始化后朗读文字，可暂停、继续、停止与释放。
 */
public abstract class VoiceProvider {

    public abstract void init(Context context, Object obj);

    public abstract void speak(String text, Object obj);

    public abstract boolean isSpeaking();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void destroy();
}
