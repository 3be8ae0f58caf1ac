// Stand-in for the iFlytek TTS synthesizer (iFlytek not served): no audio; runs the listener through begin..completed on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> parameters = new HashMap<String, String>();
    private SynthesizerListener listener;
    private Runnable pending;
    private String lastSpokenText;
    private boolean speaking;
    private boolean paused;

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        if (initListener != null) {
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Always reports code 0, success; the SDK reports its real init result, which
                    // can be an error code.
                    initListener.onInit(0);
                }
            });
        }
        return instance;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Text of the last startSpeaking call, for tests. */
    public String getLastSpokenText() {
        return lastSpokenText;
    }

    public int startSpeaking(final String text, final SynthesizerListener l) {
        stopSpeaking();
        lastSpokenText = text;
        System.out.println("[tts] speaking \"" + text + "\"");
        listener = l;
        speaking = true;
        final int length = text == null ? 0 : text.length();
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                pending = null;
                speaking = false;
                if (l != null) {
                    // Buffer and speak progress each jump straight to 100 once with no audio
                    // played; the SDK reports them gradually as it synthesizes and plays.
                    l.onBufferProgress(100, 0, length, null);
                    l.onSpeakProgress(100, 0, length);
                    l.onCompleted(null);
                }
            }
        };
        pending = new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSpeakBegin();
                }
                pending = finish;
                if (!paused) {
                    handler.post(finish);
                }
            }
        };
        handler.post(pending);
        return 0;
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(pending);
            if (listener != null) {
                listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            if (listener != null) {
                listener.onSpeakResumed();
            }
            handler.post(pending);
        }
    }

    public void stopSpeaking() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        speaking = false;
        paused = false;
        listener = null;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }
}
