// Stand-in for the Shanyan one-key login auth-page open result listener (Shanyan SDK not served).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
