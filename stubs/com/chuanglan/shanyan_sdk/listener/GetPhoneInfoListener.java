// Stand-in for the Shanyan one-key login phone-number prefetch result listener (Shanyan SDK not served).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
