/*
 * Drives the lock-screen UI for an IScreenLockUI implementation. It sets window flags that let the
 * UI show over the keyguard, sets up a swipe-back layout for slide-to-unlock, and picks the next
 * push to show once the slide finishes. The host must call onCreateBefore, then onCreateAfter,
 * then onPostCreate. Every swipe-layout method goes through the helper created in onCreateAfter,
 * so calling one earlier fails on a null helper.
 */
package oms.mmc.push.lock.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import oms.mmc.push.lock.IScreenLockUI;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockUtil;
import oms.mmc.push.lock.util.SwipeBackActivityHelper;
import oms.mmc.push.lock.view.ScreenLockSwipeBackLayout;

public class ScreenLockUIDelegate {

    private IScreenLockUI mUIImpl;
    private SwipeBackActivityHelper mHelper;
    /**
     * Edge tracking flag used when setEdgeSlideOrientation receives a value outside 1, 2, 8 and
     * 11.
     */
    public static final int DEFAULT_EDGE_SLIDE_ORIENTATION = 1;

    /**
     * Set in onCreateAfter, but getSwipeBackLayout reads from the helper each time rather than
     * from this field.
     */
    private ScreenLockSwipeBackLayout mSwipeBackLayout;

    public ScreenLockUIDelegate(IScreenLockUI iml) {
        this.mUIImpl = iml;
    }

    public IScreenLockUI getUIImpl() {
        return mUIImpl;
    }

    /**
     * FullScreen activity.
     */
    public void fullScreenUi() {
        getUIImpl().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onCreateBefore() {
        // The flags are added rather than replaced, so flags already set on the window are kept;
        // FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let the window appear above the lock
        // screen.
        getUIImpl().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public void onCreateAfter() {
        mHelper = new SwipeBackActivityHelper(getUIImpl());
        mHelper.onActivityCreate();
        mSwipeBackLayout = getSwipeBackLayout();
    }

    /**
     * Set edge slide orientation.
     * Unsupported values fall back to DEFAULT_EDGE_SLIDE_ORIENTATION.
     *
     * @param flagOrientation edge tracking flag: 1, 2, 8 or 11
     */
    public void setEdgeSlideOrientation(int flagOrientation) {
        // For example, 8 is passed through unchanged, while 4 or 0 become
        // DEFAULT_EDGE_SLIDE_ORIENTATION, that is 1.
        if (flagOrientation == 1 ||
                flagOrientation == 2 ||
                flagOrientation == 8 ||
                flagOrientation == 11
                ) {
            getSwipeBackLayout().setEdgeTrackingEnabled(flagOrientation);
        } else {
            getSwipeBackLayout().setEdgeTrackingEnabled(DEFAULT_EDGE_SLIDE_ORIENTATION);
        }
    }

    /**
     * Get the swipe back layout.
     */
    public ScreenLockSwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void onPostCreate() {
        mHelper.onPostCreate();
    }

    /**
     * 一个Activity滑动到结束
     */
    public ScreenLockPushInfoModel onScrollFinish() {
        // A fresh controller is made on each call; null is returned when no push is currently
        // ready to show.
        ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
        ScreenLockPushInfoModel model = controller.queryRecentlyReadyPushInfo();
        if (model != null) {
            if (TextUtils.isEmpty(model.getPushInfoId())) {
                controller.markScreenLockPushInfoIsDisplay(model.getPushInfoId());
            } else {
                controller.markScreenLockPushInfoIsDisplay(String.valueOf(model.getRowId()));
            }
            return model;
        }
        return null;
    }

    /**
     * UI Closed.
     */
    public void finishUI() {
        if (getUIImpl() instanceof Activity) {
            Activity activity = (Activity) getUIImpl();
            // Activities already finishing are left alone, and overridePendingTransition(0, 0)
            // right after finish removes the exit animation; an implementation that is not an
            // Activity makes this a no-op.
            if (!activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 设置是否能滑动，true 可以滑动，即可以滑动退出锁屏， false 不可以滑动，不可以使用滑动退出锁屏
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 移动到完成Activity
     */
    public void scrollToFinishActivity() {
        if (getUIImpl() instanceof Activity) {
            Activity activity = (Activity) getUIImpl();
            // The activity is converted before the layout scrolls out; implementations that are
            // not an Activity get no scroll at all.
            ScreenLockUtil.convertActivityToTranslucent(activity);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }
}
