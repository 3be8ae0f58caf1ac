// Stand-in for the Getui push SDK (not served): holds client id and tags locally.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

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
        // Always the empty string, as nothing registers with a server here; the Getui SDK returns
        // the client id that its servers assign.
        return clientId;
    }

    /**
     * A pass-through message from Getui's servers (tests and the start command call this): handed
     * to the app's push receiver as an in-app broadcast with the payload bytes.
     */
    public void deliver(Context context, String payload) {
        context.sendBroadcast(new Intent("com.igexin.sdk.action.MESSAGE")
                .setPackage(context.getPackageName()).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
    }

    // Returns 0, Getui's success code; the given tags replace the held ones.
    public synchronized int setTag(Context context, Tag[] newTags, String sn) {
        tags = newTags.clone();
        return 0;
    }
}
