/*
 * Reacts to the unlock broadcast only when its package extra matches this application's package,
 * ignoring case. On a match it sets the app's screen-lock-open flag, logs a channel event named by
 * the import type's prefix, and then clears the payment channel name.
 */
package oms.mmc.push.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavan.pay.model.PayParams;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;
import oms.mmc.push.lock.util.ScreenLockSettingHelper;
import oms.mmc.push.lock.util.ScreenLockUtil;

/**
 * 开锁广播接收器
 */
public class ScreenLockUnlockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String importType = intent.getStringExtra("bundle_key_push_info_import_type");

        String applicationPkg = ScreenLockUtil.getPackageName(ScreenLockUtil.getApplicationContext());
        String unlockPkg = intent.getStringExtra("bundle_key_push_package_name");
        // An empty application package or a missing package extra fails this test, so broadcasts
        // for other apps are ignored.
        if (!TextUtils.isEmpty(applicationPkg) && applicationPkg.equalsIgnoreCase(unlockPkg)) {

            // 标记本应用锁屏已开启
            ScreenLockSettingHelper.setAppIsScreenLockOpenFlag();

            String typePrefix = ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType).getTypePrefix();
            ChannelUtil.onEvent(context, typePrefix + "");

            channel();
        }
    }

    /**
     * 存在支付模块时，清空支付渠道名
     */
    private void channel() {
        try {
            // The payment activity class is loaded only as a presence check; when it is absent the
            // exception is printed and the channel name is left untouched.
            Class.forName("com.talvavan.pay.PayActivity");
            PayParams.setChannelName("");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
