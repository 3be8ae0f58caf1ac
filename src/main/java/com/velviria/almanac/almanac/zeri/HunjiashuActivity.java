/*
 * Previews a wedding-date sheet drawn by HunjiashuView and lets the user save it as a JPEG or
 * share it as an image. onCreate copies the solar text, lunar text, start time, end time and a
 * Lunar object from extras ext_data_1 through ext_data_5 into the view in one setDates call. Save
 * and share both snapshot the view with captureView. Save then asks PermissionHelper for
 * write-external-storage permission; the system's answer is routed back through
 * onRequestPermissionsResult, and the file is written only in onGranted. The close button and the
 * back key both just finish.
 */
package com.velviria.almanac.almanac.zeri;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.view.HunjiashuView;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.core.share.model.ShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import oms.mmc.permissionshelper.PermissionCallback;
import oms.mmc.permissionshelper.PermissionHelper;

/**
 * 婚嫁书预览
 *
 */
@Route(path = "/almanac/activity/hunjiashu")
public class HunjiashuActivity extends AlcBaseAdActivity implements View.OnClickListener {

    private HunjiashuView hunjiashuView;
    private Button saveButton;
    private Button shareButton;
    private View closeButton;

    /**
     * Keeps the callback between requestPermissions and the system's answer, so the result must be
     * forwarded to it.
     */
    private PermissionHelper permissionHelper = new PermissionHelper();
    private String solarText;
    private String lunarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_zeri_hunjiashu_activity);
        hunjiashuView = (HunjiashuView) findViewById(R.id.alc_zeri_huanjiashu_view);
        saveButton = (Button) findViewById(R.id.almanac_zeri_hjs_save);
        shareButton = (Button) findViewById(R.id.almanac_zeri_hjs_share);
        closeButton = findViewById(R.id.almanac_hjs_share_close_btn);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // All five extras are expected; missing strings or the Lunar object reach setDates as
        // null, and missing longs as 0.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            solarText = extras.getString("ext_data_1");
            lunarText = extras.getString("ext_data_2");
            long mStartTime = extras.getLong("ext_data_3");
            long mEndtime = extras.getLong("ext_data_4");
            Lunar lunar = (Lunar) extras.getSerializable("ext_data_5");
            hunjiashuView.setDates(solarText, lunarText, mStartTime, mEndtime, lunar);
        }
    }

    private void close() {
        finish();
    }

    /**
     * Back goes through close() so that it behaves exactly like the close button.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    private Bitmap captureView(View targetView) {
        targetView.setDrawingCacheEnabled(true);
        targetView.buildDrawingCache();
        // The bitmap takes the view's current size, so the view must already be laid out; RGB_565
        // uses 2 bytes per pixel with no alpha, so a 1080x1920 view takes about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth() , targetView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw() renders the view's content into the new bitmap through the canvas.
        targetView.draw(canvas);
        targetView.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // The buttons are matched by reference against the fields set in onCreate.
        if (view == closeButton) {
            close();
        } else if (view == saveButton) {
            Bitmap bitmap = captureView(this.hunjiashuView);
            saveWithPermission(bitmap);
        } else if (view == shareButton) {
            Bitmap bitmap = captureView(this.hunjiashuView);
            ShareContent sc = new ShareContent();
            sc.bitmap = bitmap;
            ShareUtil.share(getActivity(), sc);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, PermissionHelper would never call onGranted or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void saveWithPermission(final Bitmap bitmap) {
        // A new callback is set on each save, so it writes the bitmap captured for that tap; the
        // request code is 100.
        permissionHelper.setPermissionCallback(new PermissionCallback() {
            @Override
            public void onDenied(String[] requestPermissions) {
                Toast.makeText(HunjiashuActivity.this, R.string.almanac_zeri_hjs_save_no_permission,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                saveBitmap(bitmap);
            }
        }).attach(this).requestPermissions(this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 把bitmap对象写入手机中 指定目录中
     */
    private void saveBitmap(Bitmap bitmap) {
        // Nothing is written and no message is shown when the bitmap is null or external storage
        // is not mounted.
        if (bitmap == null) {
            return;
        }
        //检查sd卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The folder sits at the root of external storage and is created on the first save.
            String filePath = Environment.getExternalStorageDirectory() + "/ShunLiImage/";
            File path = new File(filePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            // Naming the file by the current milliseconds gives each save a new file, unless two
            // saves fall in the same millisecond.
            File file = new File(filePath, (System.currentTimeMillis() + (".jpg")));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG quality is 90 on a 0–100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                System.out.println("_________保存到____sd______指定目录文件夹下____________________");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.almanac_zeri_hjs_save_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            // Any flush or close failure shows the same failure toast; the success message repeats
            // the folder path built above.
            try {
                out.flush();
                out.close();

                Toast.makeText(this, "保存已经至" + Environment.getExternalStorageDirectory()
                        + "/ShunLiImage/" + "目录文件夹下", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.almanac_zeri_hjs_save_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
