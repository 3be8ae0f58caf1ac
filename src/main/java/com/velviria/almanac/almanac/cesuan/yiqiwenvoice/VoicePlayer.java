/*
 * Wraps one process-wide MediaPlayer for streaming voice clips. getInstance creates it lazily with
 * double-checked locking. play resets the player, sets the URL with a Referer header, prepares
 * asynchronously, and starts playback when preparation ends, forwarding prepare, completion and
 * error events to the caller's PlayerListener. pause, resume and reset ignore
 * IllegalStateException from wrong-state calls. release frees the MediaPlayer and nulls it, and
 * the next play builds a new one.
 */
package com.velviria.almanac.almanac.cesuan.yiqiwenvoice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class VoicePlayer {

    /**
     * volatile makes a fully constructed instance visible to threads that skip the synchronized
     * block.
     */
    private static volatile VoicePlayer instance;

    /**
     * A zero-length array serves only as a lock object.
     */
    private static final int[] LOCK = new int[0];

    private MediaPlayer mediaPlayer;
    private Map<String, String> headers;// 格外的请求头

    public static VoicePlayer getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    private VoicePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置音频流（访问的类型）
    }

    public void play(Context context, String url, PlayerListener listener) {
        try {
            // After release the field is null, so play recreates the player.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置音频流（访问的类型）
            }
            // The header map is built once and reused for every clip.
            if (headers == null) {
                headers = new HashMap<>();
                headers.put("Referer", "http://voice.example");
            }

            // reset stops any current clip and returns the player to idle, the state setDataSource
            // requires.
            reset();

            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            // prepareAsync returns at once; the listeners set below receive the result.
            mediaPlayer.prepareAsync();//异步准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts before the listener is told, so the listener already sees it
                    // playing.
                    mediaPlayer.start();
                    listener.onPrepared(mp);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onCompletion(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    listener.onError(mp);
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        } catch (Exception e) {
            // Failures here are only printed; the listener gets no callback, so the caller's UI is
            // left as it was.
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                // Pausing in an invalid state throws IllegalStateException, which is ignored.
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
            }
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
            }
        }
    }

    public void release() {

        if (mediaPlayer != null) {
            try {
                // A stop in a state that forbids it is ignored, so release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            // With the player nulled, pause, resume and reset do nothing until play creates a new
            // one.
            mediaPlayer=null;
        }
    }

    /**
     * onPrepared arrives after playback has started; onError replaces onCompletion for a failed
     * clip.
     */
    public interface PlayerListener {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp);
    }

}
