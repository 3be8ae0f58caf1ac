/*
 * Pluggable login backend that LoginProxy forwards setup, teardown and token lookup to, each with
 * a Context.
 */
package oms.mmc.liba_login.base;

import android.content.Context;

public interface LoginDelegate {
    void init(Context context);
    void release(Context context);
    String getToken(Context context);
}
