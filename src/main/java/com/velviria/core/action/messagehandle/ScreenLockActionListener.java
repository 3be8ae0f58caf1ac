/*
 * Declares the three lock-screen actions, each receiving the raw module JSON text to parse itself.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;

public interface ScreenLockActionListener {

    void openUrlWithScreenLock(Context context, String moduleData);

    void openInnerMoudleWithScreenLock(Context context, String moduleData);

    void onRemedyScreenLock(Context context, String moduleData);
}
