/*
 * Callback with a single hook, uploadUserInfo, which takes no arguments and returns nothing.
 */
package com.velviria.lamandys.liba_datapick.callback;

public interface UserInfoCallback {

    void uploadUserInfo();
}
