/*
 * Lists the actions a message can trigger, each given a context and the action's extra text, and
 * adds the three lock-screen actions of ScreenLockActionListener.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;

public interface MessageHandler extends ScreenLockActionListener {

    void launchApp(Context context);

    void openUrl(Context context, String extra);

    void openInnerUrl(Context context, String extra);

    void openInnerMoudle(Context context, String extra);

    void openMarket(Context context, String extra);

    void openDownLoadApp(Context context, String extra, boolean isSilent);

    void openTipDialog(Context context, String extra);

    void openBaoku(Context context, String extra);

    void openCustomerEvent(Context context, String extra);
}
