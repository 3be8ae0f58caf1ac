/*
 * Shows a widget preview over the wallpaper with a seek bar that sets the preview's transparency,
 * then hands save and cancel to a subclass. onCreate reads the widget id, inflates the shared
 * screen and calls initViews. initViews asks the subclass for its bar layout and preview delegate,
 * binds them, and restores the alpha saved under the subclass's preference key. After the views
 * exist it asks for storage read permission and, once that is granted, fills the background image
 * with the wallpaper. Subclasses must have their preview ready before calling super.onCreate,
 * since createPreview is called from inside it.
 */
package com.velviria.almanac.widget.config;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.widget.R;
import com.velviria.almanac.widget.helper.WallpaperHelper;
import com.velviria.almanac.widget.view.TextMoveLayout;
import com.velviria.almanac.widget.view.WidgetViewDelegate;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.permissionshelper.PermissionsHelper;
import oms.mmc.permissionshelper.PermissionsListener;
import oms.mmc.util.LogUtil;

/**
 * 小工具透明度配置
 */
public abstract class AlcWidgetBaseConfigActivity extends BaseMMCActivity implements View.OnClickListener {

    private SeekBar           alphaBar;
    private ImageView         bgImage;
    private Button            saveButton;
    private Button            cancelButton;
    private TextMoveLayout    moveLayout;
    private TextView          percentText;
    /**
     * Last seek bar value; subclasses write it to preferences in saveConfig.
     */
    public  int               alphaProgress = 0;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id.
     */
    public  int               appWidgetId;
    /**
     * Pixels the percent label moves per unit of progress.
     */
    private float             percentWidth;
    // 微件预览图
    private WidgetViewDelegate preview;
    private int                screenWidth;
    private PermissionsHelper permissionHelper = new PermissionsHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the setting is already in place when the superclass's
        // onCreate runs.
        setBottomBarVisible(false);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        setContentView(R.layout.alc_wdt_base_config);
        initViews();
        // Must come after initViews, because the onGranted callback writes into bgImage, which
        // initViews looks up.
        requestWallpaperPermission();
    }

    private void requestWallpaperPermission() {
        // The helper is given this activity and request code 100; the answer comes back through
        // onRequestPermissionsResult below, which forwards it to the helper.
        permissionHelper.setPermissionsListener(new PermissionsListener() {
            @Override
            public void onDenied(String[] strings) {
                Toast.makeText(AlcWidgetBaseConfigActivity.this, R.string.alc_widget_need_permission, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                // 获取壁纸图片
                Drawable wallpaperDrawable = WallpaperHelper.getWallpaperDrawable(AlcWidgetBaseConfigActivity.this);
                bgImage.setImageDrawable(wallpaperDrawable);
                bgImage.invalidate();
            }
        }).withActivity(this).requestPermissions(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void initViews() {
        // initBars is the subclass hook; the same view is both added to the config area and passed
        // to the preview's bindViews.
        View bars = initBars();
        LinearLayout configView = (LinearLayout) findViewById(R.id.alc_wdt_base_config_view);
        configView.addView(bars);

        // 展示Ui
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        moveLayout = (TextMoveLayout) findViewById(R.id.alc_wdt_config_move_ll);
        percentText = new TextView(this);
        percentText.setTextColor(ResourceUtils.getColorValue(R.color.alc_wdt_config_save));
        percentText.setTextSize(16);
        // The label spans the full screen width and is 40 px high.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, 40);
        moveLayout.addView(percentText, params);
        // This is 80 percent of one hundredth of the screen width: a 1080 px screen gives 8.64 px
        // per step, so progress 50 puts the label's left edge at x = 432.
        percentWidth = (float) (screenWidth / 100f * 0.8);

        alphaBar = (SeekBar) findViewById(R.id.alc_weth_widget_alpha_bar);
        bgImage = (ImageView) findViewById(R.id.alc_weth_widget_bg_image);
        cancelButton = (Button) findViewById(R.id.alc_weth_cancel_btn);
        saveButton = (Button) findViewById(R.id.alc_weth_save_btn);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // createPreview is called here, inside onCreate, so a subclass must build its delegate
        // before it calls super.onCreate.
        preview = createPreview();
        preview.bindViews(bars);
        preview.refresh();

        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setAlpha(progress);
                alphaProgress = progress;
                // The label is positioned directly with layout(), its left edge at progress times
                // percentWidth, between y 20 and 80.
                percentText.layout((int) (progress * percentWidth), 20, screenWidth, 80);
                percentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setProgress fires onProgressChanged only when the value differs from the current
        // progress, which updates alphaProgress and the label. The setAlpha call below covers the
        // case where it does not.
        int alpha = PreferenceUtils.getIntValue(this, getPreferenceKey());

        alphaBar.setProgress(alpha);
        preview.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button id decides the action; any other clicked view is ignored.
        if (id == R.id.alc_weth_save_btn) {
            LogUtil.log("[weth]  set alpha" + alphaProgress);
            saveConfig();

        } else if (id == R.id.alc_weth_cancel_btn) {
            cancelConfig();
        }
    }

    public abstract View initBars();

    public abstract String getPreferenceKey();

    public abstract WidgetViewDelegate createPreview();

    public abstract void saveConfig();

    public abstract void cancelConfig();
}
