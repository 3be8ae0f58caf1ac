/*
 * Runs the launch sequence. Until a privacy agreement has been stored, a privacy dialog must be
 * accepted before anything else happens; declining leads to a retain dialog that either finishes
 * the screen or shows the privacy dialog again. Accepting stores the agreement, runs app
 * initialization and asks for two permissions, and either answer moves on. That path and an
 * earlier agreement both load the daily word data, download and cache its first large image when
 * one exists, and then open HomeActivity. A failed request, a missing field or a failed image load
 * opens HomeActivity as well.
 */
package com.velviria.almanac.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.dailog.PrivacyDialogFragment;
import com.velviria.almanac.main.dailog.PrivacyRetainDialogFragment;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.BitmapSaver;
import com.velviria.almanac.util.common.GsonUtils;
import mmc.image.ImageCallback;
import mmc.image.ImageManager;

import oms.mmc.permissionshelper.PermissionsHelper;
import oms.mmc.permissionshelper.PermissionsListener;
import oms.mmc.util.ActivityUtil;

public class SplashActivity extends AppCompatActivity {
    /**
     * One helper lives as long as the screen, so the result forwarded in
     * onRequestPermissionsResult reaches the listener registered in requestPermissions.
     */
    private final PermissionsHelper permissionHelper = new PermissionsHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_splash);
        checkPrivacy();
    }

    private void checkPrivacy() {
        // A stored agreement skips both dialogs and the permission request, and with them the
        // AppInitializer call made in requestPermissions.
        if (PrivacyManager.getInstance().isAgreed()) {
            proceed();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {

        PrivacyDialogFragment dialog = new PrivacyDialogFragment();
        dialog.setListener(new PrivacyDialogFragment.PrivacyChoiceListener() {
            @Override
            public void onChoice(boolean agree) {
                if (agree) {
                    PrivacyManager.getInstance().setAgreed(true);
                    requestPermissions();
                } else {
                    showExitDialog();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());

    }

    private void showExitDialog() {
        final PrivacyRetainDialogFragment child = new PrivacyRetainDialogFragment();
        child.setListener(new PrivacyDialogFragment.PrivacyChoiceListener() {
            @Override
            public void onChoice(boolean agree) {
                // Declining again finishes this activity; agreeing loops back to the privacy
                // dialog, and this loop can repeat any number of times.
                if (!agree) {
                    finish();
                } else {
                    showPrivacyDialog();
                }
            }
        });
        child.show(getSupportFragmentManager(), child.getClass().getSimpleName());
    }

    private void requestPermissions() {
        // Initialization runs right after agreement, before the permission answer arrives.
        AppInitializer.initAll(getApplication(), false);
        permissionHelper.with(this)
                .setListener(new PermissionsListener() {
                    // Denial and grant both proceed, so the app continues with whatever
                    // permissions were given.
                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        proceed();
                    }

                    @Override
                    public void onGranted() {
                        proceed();
                    }
                })
                .requestPermissions(this, 100, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the result only through this forward, and its listener is what calls
        // proceed.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void proceed() {
        loadSplashData();
    }

    public void openHome() {
        Intent home = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(home);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes the splash, so going back from the home screen does not return here.
        finish();
    }

    private void loadSplashData() {
        ShopApi.loadWordDay(this, CacheMode.IF_NONE_CACHE_REQUEST, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The response can arrive after the activity is gone, and in that case the
                // callback stops instead of starting HomeActivity.
                if (ActivityUtil.isFinished(SplashActivity.this)) {
                    return;
                }
                DayBean data = GsonUtils.fromJson(response.body(), DayBean.class);
                // Both image sets must be present even though only the first large image is used;
                // any missing level or an empty URL goes straight home.
                if (data != null && data.getWord() != null && data.getWord().getFirst_images() != null && data.getWord().getSecond_images() != null) {
                    if (!TextUtils.isEmpty(data.getWord().getFirst_images().getLarge())) {
                        showSplashImage(data.getWord().getFirst_images().getLarge());
                    } else {
                        openHome();
                    }
                } else {
                    openHome();
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                // A cached response is handled exactly like a network one.
                onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                // 异常处理
                openHome();
            }
        });
    }

    private void showSplashImage(String url) {
        ImageManager.getInstance().loadBitmap(this, url, new ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (ActivityUtil.isFinished(SplashActivity.this)) {
                    return;
                }
                // The image is saved to the cache as bg.jpg before HomeActivity opens.
                BitmapSaver.saveBitmapToCache(SplashActivity.this, "bg.jpg", bitmap);

                openHome();
            }

            @Override
            public void onFailed() {
                if (ActivityUtil.isFinished(SplashActivity.this)) {
                    return;
                }
                openHome();
            }
        });
    }

    /**
     * Back is ignored so the splash cannot be left mid-sequence; it ends only through openHome or
     * a second decline.
     */
    @Override
    public void onBackPressed() {
        // Disable back
    }
}
