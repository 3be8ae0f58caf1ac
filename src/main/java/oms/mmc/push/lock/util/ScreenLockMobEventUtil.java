/*
 * Reports lock-screen analytics through ChannelUtil under one event name, with a label built from
 * a lock-type prefix and an event description. Callers map a raw import type to a MobEventType
 * with getTargetImportType. They then pass it, together with a MobEvent, to onScreenLockEvent.
 */
package oms.mmc.push.lock.util;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.push.lock.constants.ScreenLockConstants;

/**
 * 锁屏事件工具类
 *
 */
public class ScreenLockMobEventUtil {

    /**
     * 默认事件名称
     */
    private static final String EVENT_NAME_PUSH_SCREEN_LOCK = "push_screen_lock";

    private ScreenLockMobEventUtil() {}

    /**
     * 锁屏相关事件
     * @param mobEvent 锁屏相关事件
     * @param mobEventType 锁屏事件类型
     */
    public static void onScreenLockEvent(MobEvent mobEvent, MobEventType mobEventType) {
        // A null type skips reporting without notice. getTargetImportType never returns null, so
        // this applies only when a caller passes null directly.
        if (mobEventType == null) {
            return;
        }
        // target标签=类型前缀 + 事件描述
        String target = mobEventType.getTypePrefix() + mobEvent.getMsg();
        ChannelUtil.onEvent(ScreenLockUtil.getApplicationContext(), EVENT_NAME_PUSH_SCREEN_LOCK, target);
    }

    /**
     * 锁屏相关事件枚举
     */
    public static enum MobEvent {
        USER_SLIDE_UNLOCK_SUCCESS("锁屏界面-用户滑开锁屏Push图片成功"),
        USER_SLIDE_UNLOCK_EXCEPTION("锁屏界面-用户滑开锁屏Push图片异常"),
        USER_SLIDE_UNLOCK_EXCEPTION_PUSH_INFO_IS_NULL("锁屏界面-用户滑开锁屏Push图片失败查询出来的Push信息为null"),

        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS("锁屏界面-显示Push图片成功"),
        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL("锁屏界面-显示锁屏Push图片失败 : 查询最近一条锁屏Push信息异常，信息不存在，却弹出了锁屏界面"),

        SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR("ScreenLockHandler- 界面滑动关闭后，解析Push的json信息异常 <方法名：onHandleSlideScreenLockFinish()>"),
        SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR("锁屏界面-解析Push信息并渲染界面异常 <方法名：onDisplayLastReadyPushInfo()>"),

        DOWNLOAD_PUSH_IMAGE_REQUEST("请求下载锁屏的Push图片"),
        DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY("下载锁屏Push图片失败，创建文件夹失败异常"),
        DOWNLOAD_PUSH_IMAGE_SUCCESS("下载锁屏Push图片成功"),
        DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR("下载锁屏Push图片失败，网络异常"),
        ;

        private String mMsg;

        MobEvent(String msg) {
            mMsg = msg;
        }

        public String getMsg() {
            return mMsg;
        }
    }

    /**
     * 锁屏事件类型枚举
     */
    public static enum MobEventType {
        pushLock("Push锁屏-"),
        localNotifyLock("本地提醒锁屏-"),
        /**
         * Fallback for a missing or unrecognized import type, so such events are still counted
         * under their own prefix.
         */
        undefined("锁屏类型丢失-");

        private String mTypePrefix;

        MobEventType(String typePrefix) {
            mTypePrefix = typePrefix;
        }

        /**
         * 获取类型前缀
         */
        public String getTypePrefix() {
            return mTypePrefix;
        }

        /**
         * 根据锁屏类型(importType)获取锁屏事件类型
         */
        public static MobEventType getTargetImportType(String importType) {
            // Comparing from the constant side makes a null importType fall through to undefined
            // instead of throwing. Any unmatched string also maps to undefined.
            if (ScreenLockConstants.ImportType.Push.getType().equals(importType)) {
                // Push
                return pushLock;
            } else if (ScreenLockConstants.ImportType.LocalNotify.getType().equals(importType)) {
                // 本地通知
                return localNotifyLock;
            }
            return MobEventType.undefined;
        }
    }
}
