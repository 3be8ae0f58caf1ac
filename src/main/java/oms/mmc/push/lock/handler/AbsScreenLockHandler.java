/*
 * Provides default screen-lock handling for subclasses. It turns the lock-screen intent into an
 * intent for the activity a subclass supplies. Once the user slides to unlock, it acts on the
 * push's stored action, opening either a URL or an inner module through the message handler from
 * PushDispatcher. The two buildScreenLockIntent overloads build the target intents.
 */
package oms.mmc.push.lock.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velviria.core.action.model.UrlWithScreenLockInfo;
import com.velviria.push.core.PushDispatcher;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

/**
 * 抽象类
 *
 * PS：如果没有特殊处理逻辑，请尽量使用方法重载，而不是强制实现全部方法
 */
public abstract class AbsScreenLockHandler implements IScreenLockHandler {

    /**
     * 返回需要跳转的页面
     */
    @Override
    public Intent onHandleScreenLockIntent(Context context, Intent screenLockIntent) {
        // All extras of the incoming intent are carried over, so the lock activity receives the
        // same push data; a null bundle from getExtras leaves the new intent without extras.
        Bundle pushBundleData = screenLockIntent.getExtras();
        Intent intent = buildScreenLockIntent(context, getScreenLockActivity(), pushBundleData);

        return intent;
    }

    /**
     * 锁屏滑动解锁之后，进入的动作类型
     */
    @Override
    public void onHandleSlideScreenLockFinish(Context context, ScreenLockPushInfoModel screenLockPushInfoModel) {
        // Actions that are neither open-URL nor open-inner-module fall through both branches and
        // do nothing.
        String action = screenLockPushInfoModel.getAction();
        if (ScreenLockConstants.ActionCode.isOpenUrl(action)) {

            // 打开外链动作
            UrlWithScreenLockInfo urlWithScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(screenLockPushInfoModel.getActionContent());
            if (urlWithScreenLockInfo == null) {
                // 如果为空，说明解析失败了，记录解析错误事件
                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockPushInfoModel.getImportType()));
            } else {
                // Only the url field of the parsed info is used here; its start and end times are
                // not consulted.
                String url = urlWithScreenLockInfo.url;
                // 从PushDispatcher中获取外链跳转接口
                PushDispatcher.getInstance().getMessageHandler().openInnerUrl(context, url);
            }
        } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) {

            // 打开内部模块动作, 从PushDispatcher中获取内部模块跳转接口
            PushDispatcher.getInstance().getMessageHandler().openInnerMoudle(context, screenLockPushInfoModel.getActionContent());
        }
    }

    /**
     * Build intent with target activity.
     *
     * @param clazz  {@link android.app.Activity}
     */
    public Intent buildScreenLockIntent(Context context, Class clazz) {
        return buildScreenLockIntent(context, clazz, null);
    }

    /**
     * Build intent with target activity and bundle data.
     *
     * @param clazz {@link android.app.Activity}
     */
    public Intent buildScreenLockIntent(Context context, Class clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // A null bundle is allowed and yields an intent with only the target component set.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

}
