// Stand-in for the Umeng push SDK (not served): the answer to a device's registration.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
