/*
 * Callbacks for one UserApi request: one of onSuccess or onError, followed by onFinish.
 */
package oms.mmc.liba_login.http;

import com.velviria.base.http.error.HttpError;

public interface LoginApiListener {

    /** The server answered 2xx with a JSON body that is not an expired-token reply. */
    void onSuccess(String result);

    /** Network failure, non-2xx status, or a body that is not usable JSON. */
    void onError(HttpError error);

    /** Called last, after onSuccess or onError. */
    void onFinish();
}
