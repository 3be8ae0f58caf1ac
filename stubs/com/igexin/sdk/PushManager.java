// Stand-in for the Getui push SDK (not served): holds client id and tags locally.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private String clientId = "";
    private Tag[] tags = new Tag[0];

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    // Returns 0, Getui's success code; the given tags replace the held ones.
    public synchronized int setTag(Context context, Tag[] newTags, String sn) {
        tags = newTags.clone();
        return 0;
    }
}
