package com.velviria.almanac.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lzy.okgo.db.CacheManager;

import java.util.concurrent.Callable;

import local.server.LocalServer;
import oms.mmc.liba_login.model.UserManager;

/** Shared steps of the tab and photo screen tests. */
public final class TabsTesting {

    private TabsTesting() {
    }

    /** Starts the local server with an empty response cache. */
    public static void startServer() {
        LocalServer.start();
        CacheManager.getInstance().clear();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads); false on timeout. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /**
     * Logs the user in the way the login screens leave it: profile, refresh token and its time
     * saved. The login library's start-up token check (which logs out a user without a valid
     * token) is let finish first.
     */
    public static void logIn(Context context, String id, String nickname) throws Exception {
        UserManager manager = UserManager.getInstance(context);
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        manager.setId(id);
        manager.setNickname(nickname);
        manager.setRefreshToken("refresh-" + id);
        manager.setAccessToken("access-" + id);
        manager.setExpireIn(7 * 24 * 3600);
        manager.saveRefreshTime();
        manager.saveUserInfo();
    }

    /** No user logged in (the login library keeps its user between tests in one run). */
    public static void logOut(Context context) {
        UserManager.getInstance(context).clearUserInfo();
    }
}
