/*
 * Drives the review-to-unlock prompt. initUnlock fetches the shared PraiseSwitchChecker module
 * from the session and loads its switch, and it must run before isUnlockable or any click.
 * Clicking unlock records the current Unix time in seconds on the checker, opens the app market
 * and dismisses the dialog. Clicking close only dismisses it.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.cache2.BaseCacheHelper;

import oms.mmc.util.LaunchUtil;

public class PraiseUnlockDialog extends BaseCacheHelper implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private PraiseSwitchChecker unlockChecker;

    public void initUnlock(Context context) {
        // The module under this key is cast to PraiseSwitchChecker, so a module of another type
        // throws ClassCastException here.
        unlockChecker = (PraiseSwitchChecker) AlmanacApplication.sessionOf(context).getModule(context,"alc_key_pinglun_unlock");
        unlockChecker.loadSwitch(context);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.alc_unlock_close == viewId) {
            dialog.dismiss();
        } else if (R.id.alc_unlock_unlocked == viewId) {
            unlockChecker.setUnlockTime(System.currentTimeMillis()/1000);
            openUnlockPage();
            dialog.dismiss();
        }
    }

    public boolean isUnlockable() {
        return unlockChecker.canUnlock();
    }

    protected void openUnlockPage() {
        LaunchUtil.openAppMarket(activity);
    }

}
