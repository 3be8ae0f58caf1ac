package oms.mmc.push.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.push.lock.handler.IActivityObserver;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.service.LockScreenService;
import oms.mmc.push.lock.ui.DefaultScreenLockActivity;
import oms.mmc.util.SharedPrefsUtil;

/**
 * Job 91 start: the agent starts its service, turns the stored local config into a lock-screen
 * record, and shows the lock screen when the screen goes off once the image is there.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockAgentTest {

    @Test
    public void agentStartsAndShowsReadyLockScreenOnScreenOff() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.put(app, "local_notify_screen_lock_config", "{\"import_type\":\"2\",\"is_open\":true,"
                + "\"action_code\":\"111\",\"image_url\":\"http://img.example/lock.jpg\",\"url\":\"http://h5.example/day\"}");

        ScreenLockAgent.init(app, new IActivityObserver() {
            @Override
            public Class<?> onRegisterLastCloseActivityClass() {
                return Activity.class;
            }
        }, "almanac");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
        List<ScreenLockPushInfoModel> pending = controller.queryAllNoDownloadPushInfo();
        assertEquals(1, pending.size());
        ScreenLockPushInfoModel record = pending.get(0);
        assertEquals("2", record.getImportType());
        assertEquals("http://img.example/lock.jpg", record.getImageUrl());

        controller.markScreenLockPushInfoIsDownload(record.getPushInfoId(), app.getCacheDir().getPath(), "lock.jpg");
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(DefaultScreenLockActivity.class.getName(), shown.getComponent().getClassName());
    }
}
