/*
 * Holds the string codes that the push lock-screen feature stores and compares. Each enum wraps a
 * fixed code string ("1"/"2", or "111"/"112" for action codes) that is read through its getter,
 * and the static helpers test a raw string against one constant. The nested classes group plain
 * string keys for broadcast actions, bundle extras and the channel name. Codes are compared as
 * exact strings, so "1" and "01" are different values.
 */
package oms.mmc.push.lock.constants;

/**
 * 锁屏相关的常量类。
 */
public class ScreenLockConstants {

    /**
     * 下载下来的图片状态，{@link DownloadStatus}
     */
    public enum DownloadStatus {
        /**
         * 已经下载
         */
        Downloaded("1"),

        /**
         * 没有下载
         */
        NoDownload("2");

        /**
         * This string is the stored form of the status: entity fields hold it rather than the
         * enum, so Downloaded is kept as "1".
         */
        private String mDownloadStatus;

        DownloadStatus(String downloadStatus) {
            this.mDownloadStatus = downloadStatus;
        }

        public String getDownloadStatus() {
            return mDownloadStatus;
        }
    }

    /**
     * 显示状态。
     */
    public enum DisplayStatus {
        /**
         * 已经展示
         */
        Displayed("1"),

        /**
         * 没有展示
         */
        NoDisplay("2");

        private String mDisplayStatus;

        DisplayStatus(String displayStatus) {
            this.mDisplayStatus = displayStatus;
        }

        public String getDisplayStatus() {
            return mDisplayStatus;
        }

        /**
         * Enum constants are single shared instances, so calling this changes what
         * getDisplayStatus returns for that constant on every later read in the process.
         */
        public void setDisplayStatus(String displayStatus) {
            this.mDisplayStatus = displayStatus;
        }
    }

    /**
     * 点击锁屏推送条目之后的跳转类型，{@link JumpType}
     */
    public enum JumpType {
        /**
         * 跳转到一个URL界面
         */
        UrlAction("1"),

        /**
         * 跳转到一个内部Activity界面
         */
        InnerModuleAction("2");

        private String mType;

        JumpType(String type) {
            this.mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * 导入的类型，{@link ImportType}
     */
    public enum ImportType {

        /**
         * 推送导入；
         */
        Push("1"),

        /**
         * 本地数据导入；
         */
        LocalNotify("2");

        private String mType;

        ImportType(String type) {
            this.mType = type;
        }

        public String getType() {
            return mType;
        }

        /**
         * equals is called on the constant's own code, so a null typeStr returns false instead of
         * throwing; "1" returns true, while "2" or "push" return false.
         */
        public static boolean isPushType(String typeStr) {
            return Push.getType().equals(typeStr);
        }

        /**
         * This is the same null-safe match, against LocalNotify's code "2"; a value that is
         * neither "1" nor "2" makes both isPushType and isLocalType return false.
         */
        public static boolean isLocalType(String typeStr) {
            return LocalNotify.getType().equals(typeStr);
        }
    }

    /**
     * 不同的ACTION码对应不同的点击跳转，{@link ActionCode}
     */
    public enum ActionCode {
        /**
         * 代表打开网页
         */
        OpenUrl("111"),

        /**
         * 代表打开内置功能模块
         */
        OpenInnerModule("112");

        /**
         * These codes use three digits ("111", "112") and form a separate set from JumpType's
         * "1"/"2".
         */
        private String mCode;

        ActionCode(String code) {
            this.mCode = code;
        }

        public String getCode() {
            return mCode;
        }


        /**
         * equals is called on "111", so a null or unknown code simply yields false.
         */
        public static boolean isOpenUrl(String code) {
            return OpenUrl.getCode().equals(code);
        }

        public static boolean isOpenInnerModule(String code) {
            return OpenInnerModule.getCode().equals(code);
        }
    }

    /**
     * 通道名字
     */
    public static class Channel {
        public static final String SCREEN_LOCK_CHANNEL_SUFFIX = "推送锁屏组件";
    }

    /**
     * These are action strings for broadcasts; sender and receiver must use the same constant,
     * since matching is by exact string.
     */
    public static class BroadcastAction {
        /**
         * 插入锁屏推送的广播的ACTION
         */
        public static final String ACTION_INSERT_SCREEN_PUSH = "action_insert_screen_push";

        /**
         * 锁屏和解锁屏幕的广播的ACTION。
         */
        public static final String ACTION_SCREEN_LOCK_UNLOCK = "action_screen_lock_unlock";
    }

    /**
     * 跳转锁屏详情页面时候，用到的bundle的key。
     */
    public static class BundleKey {
        /**
         * 推送信息的id
         */
        public static final String BUNDLE_PUSH_INFO_ID = "bundle_key_push_info_id";
        /**
         * 图片的地址
         */
        public static final String BUNDLE_PUSH_INFO_IMAGE_URL = "bundle_key_push_info_image_url";

        /**
         * Key under which the ImportType code ("1" or "2") travels with the detail-page bundle.
         */
        public static final String BUNDLE_PUSH_INFO_IMPORT_TYPE = "bundle_key_push_info_import_type";
        public static final String BUNDLE_PUSH_PACKAGE_NAME = "bundle_key_push_package_name";
    }
}
