/*
 * Base lock-screen Activity that registers itself with ScreenLockActivityManager, builds its UI
 * through a ScreenLockUIDelegate, and on creation loads the most recent ready push record for a
 * subclass to show. Subclasses supply the layout, the view lookup, the full-screen choice and how
 * the record is rendered. The base class stores the record's import type in a shared Bundle and
 * uses that type to decide whether Back is ignored. When the delegate reports a finished slide,
 * the result is logged, the slide handler runs, the unlock broadcast is sent and the UI is closed.
 * Leaving the page through a user-leave hint finishes it with no transition animation.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.os.Bundle;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.helper.ScreenLockUIDelegate;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockActivityManager;
import oms.mmc.push.lock.util.ScreenLockBroadcastUtil;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;
import oms.mmc.push.lock.util.ScreenLockSettingHelper;

/**
 * 锁屏页面界面基类
 */

public abstract class BaseScreenLockActivity extends Activity implements IScreenLockUI {

    /**
     * Created at the start of onCreate; onPostCreate and onScrollFinish use it without a null
     * check, so onCreate must run first.
     */
    private ScreenLockUIDelegate mUiDelegate;

    /**
     * Created lazily by readLastReadyPushInfo or getBundle. It carries the import type under
     * "bundle_key_push_info_import_type", which LocalNotifyScreenLockController.onRemedyScreenLock
     * reads to decide whether to close this page.
     */
    private Bundle mBundle;
    /**
     * Stays false, so Back works, unless readLastReadyPushInfo finds a ready record; it is set
     * nowhere else.
     */
    private boolean mIsDisableBackKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with removeActivity in onDestroy, which keeps the manager's list in step with
        // live pages.
        ScreenLockActivityManager.getActivityManager().addActivity(this);
        mUiDelegate = new ScreenLockUIDelegate(this);
        // Full-screen setup and onCreateBefore are called before super.onCreate and
        // setContentView, and onCreateAfter only after the layout is set; keep this order when
        // adding setup steps.
        if (hasFullScreenUi()) {
            mUiDelegate.fullScreenUi();
        }
        mUiDelegate.onCreateBefore();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mUiDelegate.onCreateAfter();

        // The record is loaded only after onFindView, so the views a subclass looks up there
        // already exist when onDisplayLastReadyPushInfo runs.
        mUiDelegate.setEdgeSlideOrientation(initEdgeSlideOrientation());
        onFindView();
        readLastReadyPushInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenLockActivityManager.getActivityManager().removeActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mUiDelegate.onPostCreate();
    }


    protected abstract int getLayoutId();

    protected abstract void onFindView();

    protected abstract boolean hasFullScreenUi();

    protected abstract void onDisplayLastReadyPushInfo(ScreenLockPushInfoModel pushInfoModel);


    /**
     * Default edge-slide orientation handed to the delegate in onCreate; subclasses override this
     * to change it.
     */
    protected int initEdgeSlideOrientation() {
        return 1;
    }

    /**
     * 读取最后一条可以展示的push消息并显示在屏幕上
     */
    private void readLastReadyPushInfo() {
        ScreenLockPushInfoController screenLockPushInfoController = new ScreenLockPushInfoController();
        // If a record is found, its import type is stored, a display-success event is logged and
        // the Back flag is set: push type reads the Push setting, local type reads the LocalNotify
        // setting, any other type disables Back. A null result only logs an exception event,
        // leaving the flag false and the bundle untouched.
        ScreenLockPushInfoModel recentlyReadyPushInfoModel = screenLockPushInfoController.queryRecentlyReadyPushInfo();
        if (recentlyReadyPushInfoModel != null) {
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mBundle.putString("bundle_key_push_info_import_type", recentlyReadyPushInfoModel.getImportType());
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS, ScreenLockMobEventUtil.MobEventType.getTargetImportType(recentlyReadyPushInfoModel.getImportType()));
            if (ScreenLockConstants.ImportType.isPushType((recentlyReadyPushInfoModel.getImportType()))) {
                mIsDisableBackKey = ScreenLockSettingHelper.obtainIsDisableBackKeySetting(ScreenLockConstants.ImportType.Push, getActivity());
            } else if (ScreenLockConstants.ImportType.isLocalType(recentlyReadyPushInfoModel.getImportType())) {
                mIsDisableBackKey = ScreenLockSettingHelper.obtainIsDisableBackKeySetting(ScreenLockConstants.ImportType.LocalNotify,getActivity());
            } else {
                // Any import type that is neither push nor local falls back to disabling Back.
                mIsDisableBackKey = true;
            }
            // Called only with a non-null model, so subclasses never receive null.
            onDisplayLastReadyPushInfo(recentlyReadyPushInfoModel);
        } else {
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL, ScreenLockMobEventUtil.MobEventType.getTargetImportType(null));
        }
    }

    @Override
    public Bundle getBundle() {
        // Created on demand so callers never get null. If no record was found, the bundle has no
        // import-type key and getString returns null for it.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Any user-leave hint, such as pressing Home, closes the lock page at once through
        // forceFinish.
        forceFinish();
    }

    @Override
    public void onBackPressed() {
        // When the flag is true, the press is swallowed and the page stays open.
        if (!mIsDisableBackKey) {
            super.onBackPressed();
        }
    }

    /**
     * Final, so every subclass goes through the same sequence. A success event is logged before
     * the try block. Inside it, the handler runs before the broadcast, so a throw from
     * onScrollFinishAfter skips the broadcast and logs an exception event instead. finishUI runs
     * in every case, including a null record.
     */
    @Override
    public final void onScrollFinish() {
        ScreenLockPushInfoModel screenLockPushInfoModel = mUiDelegate.onScrollFinish();
        if (screenLockPushInfoModel != null) {
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.USER_SLIDE_UNLOCK_SUCCESS, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockPushInfoModel.getImportType()));

            try {
                onScrollFinishAfter(screenLockPushInfoModel);
                ScreenLockBroadcastUtil.sendScreenLockUnlockBroadcast(screenLockPushInfoModel.getImportType(), onSendScreenLockUnlockMsg(screenLockPushInfoModel.getImportType()));
            } catch (Exception e) {
                e.printStackTrace();
                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.USER_SLIDE_UNLOCK_EXCEPTION, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockPushInfoModel.getImportType()));
            }
        } else {
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.USER_SLIDE_UNLOCK_EXCEPTION_PUSH_INFO_IS_NULL, ScreenLockMobEventUtil.MobEventType.getTargetImportType(null));
        }
        mUiDelegate.finishUI();
    }

    /**
     * The default forwards to the handler registered in ScreenLockAgent; getInstance throws if the
     * agent was never initialised.
     */
    protected void onScrollFinishAfter(ScreenLockPushInfoModel screenLockPushInfoModel) {
        ScreenLockAgent.getInstance().getScreenLockHandler().onHandleSlideScreenLockFinish(this, screenLockPushInfoModel);
    }

    /**
     * Extra payload for the unlock broadcast, chosen per import type; it is null unless a subclass
     * overrides this.
     */
    protected Bundle onSendScreenLockUnlockMsg(String importType) {
        return null;
    }

    @Override
    public void forceFinish() {
        // Passing 0 for both animations after finish removes the exit transition.
        finish();
        overridePendingTransition(0, 0);
    }

}
