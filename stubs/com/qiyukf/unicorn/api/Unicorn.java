// Stand-in for the Qiyu customer service SDK (not served): records requests and prints them, opens no UI.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static YSFUserInfo userInfo;
    private static String lastTitle;
    private static ConsultSource lastSource;

    /**
     * Always true in this stub, unlike the Qiyu SDK, which reports whether it was initialised.
     */
    public static boolean isServiceAvailable() {
        return true;
    }

    public static synchronized boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static synchronized void openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
        // the chat screen a phone would open, printed in its place
        System.out.println("[qiyu] chat \"" + title + "\" from " + (source == null ? null : source.title)
                + ", FAQ group " + (source == null ? 0 : source.faqGroupId) + ", user " + (userInfo == null ? null : userInfo.userId));
    }

    /** What the last chat was opened with (the session a phone would show). */
    public static synchronized YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized String getLastTitle() {
        return lastTitle;
    }

    public static synchronized ConsultSource getLastSource() {
        return lastSource;
    }
}
