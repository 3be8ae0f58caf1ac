// Stand-in for the iFlytek engine init listener (iFlytek not served).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
