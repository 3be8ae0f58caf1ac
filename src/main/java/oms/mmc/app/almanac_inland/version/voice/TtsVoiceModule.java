/*
 * Text-to-speech provider built on the iFlytek SpeechSynthesizer. init must be called first: it
 * creates the synthesizer with an optional init listener and applies fixed cloud-engine
 * parameters, and every other method uses that synthesizer. speak falls back to a do-nothing
 * listener when none is given and logs a non-zero start code. pause both pauses and stops, and
 * destroy stops playback before releasing the engine.
 */
package oms.mmc.app.almanac_inland.version.voice;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.velviria.almanac.modelnterface.module.provider.VoiceProvider;

import oms.mmc.util.LogUtil;

/**
 * 语音工具提供者
 */
public class TtsVoiceModule extends VoiceProvider {
    private SpeechSynthesizer synthesizer; //语音合成对象
    private Context context;
    private InitListener initListener;

    private String voiceName = ""; //音色

    @Override
    public void init(Context context, Object obj) {
        this.context = context;
        // Any obj that is not an InitListener is ignored, so the synthesizer may be created with a
        // null listener.
        if (obj instanceof InitListener) {
            this.initListener = (InitListener) obj;
        }
        // 获取合成类对象
        synthesizer = SpeechSynthesizer.createSynthesizer(this.context, initListener);
        // Parameters are set right after the synthesizer is created, so every later speak call
        // uses them.
        applyParameters();
    }

    @Override
    public void speak(String string, Object obj) {
        SynthesizerListener listener = null;
        if (obj == null) {
            listener = new EmptySynthesizerListener();
        } else {
            // Any non-null obj must be a SynthesizerListener, otherwise the cast throws
            // ClassCastException.
            listener = (SynthesizerListener) obj;
        }
        int code = synthesizer.startSpeaking(string, listener);
        // A code of 0 means speaking started. Any other code is logged, e.g. code 5 is logged as
        // "[today voice]:5".
        if (code != 0) {
            logError("" + code);
        }
    }

    @Override
    public boolean isSpeaking() {
        return synthesizer.isSpeaking();
    }

    public void logError(String message) {
        LogUtil.error("[today voice]:" + message);
    }

    /**
     * 参数设置
     */

    private void applyParameters() {
        // 清空参数
        synthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", voiceName);

        // 设置合成语速
        synthesizer.setParameter("speed", "50");
        // 设置合成音调
        synthesizer.setParameter("pitch", "50");
        // 设置合成音量
        synthesizer.setParameter("volume", "50");
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");

        // 设置是否允许app持有语音焦点
        synthesizer.setParameter("request_audio_focus", "true");

    }

    /**
     * 恢复
     */
    @Override
    public void resume() {
        synthesizer.resumeSpeaking();
    }

    /**
     * 暂停并停止
     */
    @Override
    public void pause() {
        synthesizer.pauseSpeaking();
        synthesizer.stopSpeaking();
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        synthesizer.stopSpeaking();
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Playback is stopped before the engine is released.
        synthesizer.stopSpeaking();
        // 退出时释放连接
        synthesizer.destroy();
    }


    /**
     * 空的监听器
     */
    public static class EmptySynthesizerListener implements SynthesizerListener {

        /**
         * Every callback here is empty; speak uses this listener when it is called with a null
         * listener.
         */
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        @Override
        public void onCompleted(SpeechError arg0) {
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

    }
}
