// Stand-in for the Umeng push SDK (not served): holds registration id and tags locally. A device
// registers once: it gets a token that is kept on the device, so later starts get the same one.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private String registrationId = "";
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Registers the device with the push service; the callback gets the device's token. */
    public void register(IUmengRegisterCallback callback) {
        // Unlike the Umeng SDK, which gets the device token from its servers and may report
        // onFailure, this stub makes the token on the device and calls onSuccess at once on the
        // caller's thread.
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", "");
        if (token.isEmpty()) {
            token = java.util.UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            prefs.edit().putString("device_token", token).apply();
        }
        registrationId = token;
        callback.onSuccess(token);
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
