// Stand-in for the Umeng push SDK (not served): holds registration id and tags locally.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private String registrationId = "";

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * A message from Umeng's servers that the user opened (tests and the start command call this):
     * handed to the app's push receiver as an in-app broadcast with the message body.
     */
    public void deliver(Context context, String body) {
        context.sendBroadcast(new Intent("com.umeng.message.action.MESSAGE")
                .setPackage(context.getPackageName()).putExtra("body", body));
    }
}
