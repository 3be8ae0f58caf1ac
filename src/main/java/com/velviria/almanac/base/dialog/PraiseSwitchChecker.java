/*
 * Decides whether unlocking by leaving a review is allowed right now. loadSwitch must run first:
 * it resets the unlock time, keeps the context as the activity only when it is one, and reads the
 * lock setting. canUnlock then refreshes the online config and reads its alc_switch_praise entry.
 * Subclasses can veto the unlock through isSwitchDisabled or change which JSON key is checked
 * through getSwitchKey.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.base.cache2.BaseCacheHelper;
import com.velviria.almanac.util.system.LockSettings;

import oms.mmc.util.JsonUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.OnlineConfig;

import org.json.JSONObject;

public class PraiseSwitchChecker extends BaseCacheHelper {

    private Activity activity;
    private boolean isOpen;
    private long unlockTime = -1;

    public void loadSwitch(Context context) {
        unlockTime = -1;
        // A non-Activity context leaves the activity stored earlier unchanged, and canUnlock later
        // uses that activity.
        activity = context instanceof Activity ? (Activity) context : activity;
        isOpen = LockSettings.isLockEnabled(context);
    }

    public void setUnlockTime(long unixTime) {
        this.unlockTime = unixTime;
    }

    public boolean canUnlock() {
        if (isSwitchDisabled()) {
            return false;
        }
        OnlineConfig.update(activity);
        String switchInfo = OnlineConfig.getValue(activity, "alc_switch_praise");
        LogUtil.e("[unlock] alc_switch_praise = " + switchInfo);
        if (!TextUtils.isEmpty(switchInfo)) {
            JSONObject jsonObject = JsonUtil.toJsonObject(switchInfo);
            int status = jsonObject.optInt("status");
            // Only status 1 together with a false or absent region key blocks the unlock. For
            // example, {"status":1,"cn_isopen":false} gives false, while status 0 or an empty
            // config value gives true.
            if (1 == status
                    && !jsonObject.optBoolean(getSwitchKey(), false)
                    ) {
                return false;
            }
        }
        return true;
    }

    protected String getSwitchKey() {
        return "cn_isopen";
    }

    /**
     * 返回true时，不允许评论解锁
     */
    protected boolean isSwitchDisabled() {
        return false;
    }

}
