/*
 * Runs a ShareSDK third-party login and hands the user-info result back on the main thread. Call
 * setPlatformName and setListener, then authorize. authorize drops any existing authorization for
 * the platform, attaches a PlatformActionListener and asks for the user's info. The SDK callbacks
 * for that request are wrapped into Messages and sent to a Handler on the main looper, and
 * handleMessage unpacks each one into a ShareListener call.
 */
package oms.mmc.liba_login.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareHelper implements Handler.Callback {

    private ShareListener listener;

    private Context context;

    private String platformName;

    private Handler handler;

    public ShareHelper() {
        // Bound to the main looper so results reach the listener on the UI thread, whichever
        // thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void authorize(Context context) {
        this.context = context.getApplicationContext();

        // Without a platform name, or when ShareSDK returns no platform for it, authorize returns
        // without ever calling the listener.
        if (TextUtils.isEmpty(platformName)) {
            return;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            return;
        }

        // 清除已有的授权
        if (platform.isAuthValid()) {
            // Removing the stored account forces a fresh authorization instead of reusing a
            // previous login.
            platform.removeAccount(true);
        }

        platform.SSOSetting(false);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Only results of the user-info action are relayed; arg2 carries the action code,
                // but handleMessage does not read it.
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg2 = action;
                    msg.obj = throwable;
                    handler.sendMessage(msg);
                }
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_COMPLETE;
                    msg.arg2 = action;
                    // A Message has a single obj slot, so the platform name and result map travel
                    // as a two-element array unpacked by index under MSG_COMPLETE.
                    msg.obj = new Object[]{platform.getName(), result};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_CANCEL;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }
            }
        });
        // Starts the request whose outcome arrives in the listener above as ACTION_USER_INFOR.
        platform.showUser(null);
    }

    // 登陆取消
    private static final int MSG_CANCEL = 1;
    // 登陆错误
    private static final int MSG_ERROR = 2;
    // 登陆完成
    private static final int MSG_COMPLETE = 3;

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_CANCEL:
                // With no listener set, each result is dropped.
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case MSG_ERROR: {
                Throwable throwable = (Throwable) msg.obj;
                String text = "caught error: " + throwable.getMessage();
                if (listener != null) {
                    listener.onError(text);
                }
                throwable.printStackTrace();
            }
            break;
            case MSG_COMPLETE: {
                Object[] objs = (Object[]) msg.obj;
                String name = (String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> authInfo = (HashMap<String, Object>) objs[1];
                if (listener != null) {
                    listener.onComplete(name, authInfo);
                }
            }
            break;
        }

        // Returning false lets the Handler's own handleMessage run as well; this Handler is not
        // subclassed, so nothing more happens.
        return false;
    }

    /**
     * Receives the relayed results on the main thread. Only onError gets text, prefixed with
     * "caught error: ".
     */
    public interface ShareListener {
        void onCancel();

        void onError(String err);

        /**
         * authInfo is the same map the SDK passed to onComplete, handed on without copying.
         */
        void onComplete(String platformName, HashMap<String, Object> authInfo);
    }
}
