/*
 * Checks the exception first, a timeout and then an unknown host or refused connection; otherwise
 * it shows the HTTP code. A null response yields the generic message.
 */
package oms.mmc.util;

import com.lzy.okgo.model.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a failed OkGo response into a message for the user.
 */
public class HttpErrorUtil {

    public static String getMessage(Response<?> response) {
        Throwable e = response == null ? null : response.getException();
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        int code = response == null ? -1 : response.code();
        // A code of 404 gives 请求失败（404）; a code of 0 or less falls back to the generic text.
        return code > 0 ? "请求失败（" + code + "）" : "请求失败，请稍后重试";
    }
}
