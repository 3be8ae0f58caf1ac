/*
 * Started service that copies the action, action content and extra model from a
 * MultiChannelApiBean in the serializable extra "ext_data" into JumpProtocol.GotoParams, hands
 * them to JumpProtocol.jump, and stops itself after each start.
 */
package com.velviria.almanac.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velviria.almanac.base.bean.MultiChannelApiBean;
import com.velviria.almanac.util.JumpProtocol;

public class RegisterNotifyIntentService extends  Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this extra the bean is null, no jump happens and the service just stops.
        MultiChannelApiBean dataBean = (MultiChannelApiBean) intent.getSerializableExtra("ext_data");
        if (dataBean != null) {

            JumpProtocol.GotoParams gotoParams = new JumpProtocol.GotoParams();
            gotoParams.setActionType(dataBean.getAction());
            gotoParams.setActionContent(dataBean.getActionContent());
            gotoParams.setZeriItemExtra(dataBean.getExtraModel());
            JumpProtocol.jump(RegisterNotifyIntentService.this, gotoParams);
        }
        // stopSelf runs whether or not a jump happened, so the service does not stay running after
        // handling a start.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
