// Stand-in for the Shanyan one-key login one-key login token result listener (Shanyan SDK not served).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
