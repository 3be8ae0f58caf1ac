/*
 * Default LoginApiListener that does nothing on success or finish. On error it closes the progress
 * dialog and toasts the message, and callers subclass it to override handleSuccess.
 */
package oms.mmc.liba_login.http;

import android.content.Context;

import com.velviria.base.http.error.HttpError;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.util.ToastUtils;

/**
 * onSuccess forwards to handleSuccess and onError to handleError, so a subclass may override either the
 * entry point or the hook. The default handleError hides a BaseActivity's progress dialog and toasts
 * the error message; with a null context it does nothing.
 */
public class EmptyApiListener implements LoginApiListener {
    /**
     * May be null or any Context; only a BaseActivity gets its progress hidden.
     */
    protected final Context context;

    public EmptyApiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        handleSuccess(result);
    }

    public void handleSuccess(String result) {
    }

    @Override
    public void onError(HttpError error) {
        handleError(error);
    }

    public void handleError(HttpError error) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideProgress();
        }
        if (context != null && error != null) {
            // Through UserApi, error.message is the server's msg when the reply had one, otherwise
            // the failure's own text.
            ToastUtils.showToast(context, error.message);
        }
    }

    @Override
    public void onFinish() {
    }
}
