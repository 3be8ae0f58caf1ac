/*
 * Shows a compass screen. It reads the device orientation sensor, turns and tilts a CompassView by
 * azimuth, pitch and roll, and labels which of 24 mountain directions and 8 compass directions the
 * device faces. For the date passed by the host activity's intent, it looks up almanac data and
 * places five deity directions on the dial. A radio group or a tap on the dial picks one of them
 * and shows its explanation. onViewCreated must run first, since it builds the sensor, listener
 * and wake lock that the resume, pause and visibility callbacks start and stop. Without a sensor,
 * a non-cancelable notice appears after 1.5 seconds, and a text link opens or downloads a separate
 * compass app.
 */
package com.velviria.almanac.almanac.luopan;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.luopan.view.CompassView;
import com.velviria.almanac.almanac.luopan.view.LuopanCorrectGuideView;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AppEditionUtils;
import oms.mmc.channel.ChannelUtil;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils2;
import oms.mmc.util.NetworkUtil;

import java.util.Calendar;

import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.util.ViewFinder;

public class LuoPanFragment extends BaseLogFragment implements View.OnClickListener, CompassView.OnCompassViewClickListener {

    // 罗盘上可显示的吉神
    private static final int YINGUI = 0;
    private static final int YANGUI = 1;
    private static final int XI = 2;
    private static final int SHENGMEN = 3;
    /**
     * These values index the alc_luopan_fangwei_analysis string array, are passed to
     * CompassView.setShowJiShen, and come back through onJiShenSelected.
     */
    private static final int CAI = 4;

    /**
     * Static, so it keeps its value across fragment instances for the life of the process. Once
     * set, the calibration guide is shown on every later view creation until the "no_more"
     * preference becomes true.
     */
    public static boolean hasShownCorrectTip = false;

    private PowerManager.WakeLock wakeLock = null;

    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private SensorEventListener sensorListener = null;

    private CompassView compassView = null; // 罗盘
    private TextView fangweiText = null; // 24山向
    private TextView fangxiangText = null;  // 8方向，角度
    private Dialog exitDialog = null; // 不支持时的提示
    private TextView analysisText = null; // 解释
    private RadioGroup optionGroup = null; // 喜神等选择

    private HuangLi huangLi = null;
    private AlmanacData almanacData = null;
    private String[] fangweiNames = null;  // 24山
    private String[] fangxiangNames = null;  // 8方位

    /**
     * Azimuth of the last event that was applied, starting at 0. The first reading is skipped if
     * it lies within 1 degree of north.
     */
    private float lastAzimuth = 0;// 角度

    /**
     * Only true when an orientation sensor exists. While it is false, registerSensors and
     * unregisterSensors leave the SensorManager alone, and the wake lock stays null.
     */
    private boolean hasSensor = false;

    private Calendar calendar = null;

    private TextView proTextView;
    /**
     * Guards setUserVisibleHint, which can be called before onViewCreated has built the sensor
     * fields.
     */
    private boolean viewCreated;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_activity_luopan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // The date defaults to now. The "ext_data" extra, in epoch milliseconds, overrides it. The
        // calendar must be set before updateCompassSectors below reads it.
        calendar = Calendar.getInstance();
        if (getActivity() != null && getActivity().getIntent() != null) {
            long date = getActivity().getIntent().getLongExtra("ext_data", System.currentTimeMillis());
            calendar.setTimeInMillis(date);
        }

        fangweiNames = getResources().getStringArray(R.array.alc_luopan_fangwei);
        fangxiangNames = getResources().getStringArray(R.array.alc_luopan_fangxiang);
        fangweiText = (TextView) findView(R.id.alc_luopan_fangwei);
        fangxiangText = (TextView) findView(R.id.alc_luopan_fangxiang);

        proTextView = (TextView) findView(R.id.alc_luopan_pro_tv);
        proTextView.setOnClickListener(this);
        // The pro-compass entry is hidden for the channels ChannelUtil reports here, so its click
        // path cannot be reached there.
        if (ChannelUtil.isReviewChannel(getActivity()) || ChannelUtil.isRestrictedChannel(getActivity())) {
            proTextView.setVisibility(View.GONE);
        }

        analysisText = (TextView) findView(R.id.alc_luopan_fangwei_analysis);

        compassView = (CompassView) findView(R.id.alc_luopan_compass);


        optionGroup = ViewFinder.findView(getActivity(), R.id.alc_luopan_item_opt_layout);

        // 初始化传感器
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        compassView.setOnCompassViewClickListener(this);
        // Needs calendar and compassView, both assigned above.
        updateCompassSectors();

        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateJiShen(checkedId);
            }
        });
        // Shows the wealth deity at start-up without checking its radio button, so no change event
        // fires for it.
        updateJiShen(R.id.alc_luopan_cai_rb);

        if (PreferenceUtils2.isFirstRun(getActivity(), "key_luopan")) {
            // The 500 ms delay gives the layout time to place the target radio button before the
            // highlight is measured against it.
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HighLightView comHighLightView = new HighLightView(getActivity());
                    ImageView imageView = new ImageView(getActivity());
                    View viewById = findView(R.id.alc_luopan_yingui_rb);

                    imageView.setImageResource(R.drawable.alc_luopan_guide_e_bottom);

                    comHighLightView.setTargetView(viewById)
                            .setAutoDismiss(true)
                            .setTipView(imageView)
                            .setLocationType(HighLightView.LOCATIONTYPE.TOP_RIGHT)
                            .setMaskType(HighLightView.MASK_TYPE.CIRCLE)
                            .setMaskPadding(10)
                            .show();
                }
            }, 500);

        } else if (PreferenceUtils2.isFirstRun(getActivity(), "key_correct")
                || (hasShownCorrectTip && !PreferenceUtils2
                .getSharedPreferences(getActivity(), "luopan")
                .getBoolean("no_more", false))) {
            hasShownCorrectTip = true;
            showCorrectDialog();
        }

        if (sensor == null) {
            hasSensor = false;
            scheduleUnsupportedDialog();
        } else {
            hasSensor = true;
            // 监听罗盘数据变化
            sensorListener = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {
                    handleSensorEvent(event);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            // A screen-dim wake lock keeps the display on while the compass is in use. It is
            // acquired and released only through registerSensors and unregisterSensors.
            wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "LuoPanActivity");
            wakeLock.setReferenceCounted(false);
        }
    }

    /**
     * 喜神、贵人、财神等选择
     */
    private void updateJiShen(int checkedId) {
        analysisText.setVisibility(View.VISIBLE);
        if (checkedId == R.id.alc_luopan_yingui_rb) {
            compassView.setShowJiShen(YINGUI);
            analysisText.setText(getAnalysisText(YINGUI));
        } else if (checkedId == R.id.alc_luopan_yangui_rb) {
            compassView.setShowJiShen(YANGUI);
            analysisText.setText(getAnalysisText(YANGUI));
        } else if (checkedId == R.id.alc_luopan_xi_rb) {
            compassView.setShowJiShen(XI);
            analysisText.setText(getAnalysisText(XI));
        } else if (checkedId == R.id.alc_luopan_shengmen_rb) {
            compassView.setShowJiShen(SHENGMEN);
            analysisText.setText(getAnalysisText(SHENGMEN));
        } else if (checkedId == R.id.alc_luopan_cai_rb) {
            compassView.setShowJiShen(CAI);
            analysisText.setText(getAnalysisText(CAI));
        }
    }


    private void showCorrectDialog() {
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Posted 500 ms later so the decor view is attached and laid out before the guide
                // anchors to it.
                new LuopanCorrectGuideView(getActivity()).showWithAnimation(decorView, false);
            }
        }, 500);
    }

    /**
     * 更新罗盘上的喜、贵、财等方位<br/>
     * 需要日期
     */
    private void updateCompassSectors() {

        // 当天阳历取出
        almanacData = AlmanacHelper.getAlmanacData(getActivity(), calendar);
        huangLi = almanacData;

        // The day's cycle number modulo 10 selects one row of JISHEN_DIRECTIONS. For example,
        // cycle 37 uses row 7. The fortune direction instead uses the full cycle number as its
        // index into FUCAI_DIRECTIONS.
        int index = huangLi.cyclicalDay % 10;
        int[] directions = HuangLiFactory.JISHEN_DIRECTIONS[index];

        // 取表盘所需要的各吉神方向
        int yingGui = mapSectorIndex(directions[4]) * 45; // 阴贵
        int yangGui = mapSectorIndex(directions[3]) * 45; // 阳贵
        int upaway = mapSectorIndex(directions[0]) * 45; // 喜
        int fucai = mapSectorIndex(HuangLiFactory.FUCAI_DIRECTIONS[huangLi.cyclicalDay]) * 45; // 福財
        int shengMen = mapSectorIndex(directions[2]) * 45; // 生門
        // Order passed to setFangWei: yin noble, yang noble, joy, fortune, life gate.
        int[] fangweis = {
                yingGui, yangGui, upaway, fucai, shengMen
        };

        compassView.setFangWei(fangweis);
    }

    /**
     * 方向映射，旧值：新值。
     *
     * @return 映射后的新值
     */
    private int mapSectorIndex(int oldDirection) {
        int newValue = 4;
        switch (oldDirection) {
            case 1:
                newValue = 5;
                break;
            case 2:
                newValue = 6;
                break;
            case 3:
                newValue = 7;
                break;
            case 4:
                newValue = 0;
                break;
            case 5:
                newValue = 1;
                break;
            case 6:
                newValue = 2;
                break;
            case 7:
                newValue = 3;
                break;
        }

        return newValue;
    }

    /**
     * 如果识别不到罗盘，1.5秒后弹出退出
     */
    private void scheduleUnsupportedDialog() {
        // Uses the base fragment's delayed UI-thread helper, giving the screen 1.5 seconds before
        // the notice appears.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                showExitDialog();
            }
        }, 1500);
    }

    private void showExitDialog() {
        // 不支持这个传感器
        if (exitDialog == null) {
            // Built once and reused. Later calls only show it again if it is not already showing.
            exitDialog = new Dialog(getActivity(), R.style.alc_yueli_jishi_style);
            LinearLayout exitLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.alc_layout_yueli_exit_dialog, null);

            ((TextView) ViewFinder.findView(exitLayout, R.id.alc_yueli_exit_text)).setText(R.string.alc_luopan_title_unsupport);

            // 找到放弃按钮
            Button waiveButton = ViewFinder.findView(exitLayout, R.id.alc_yueli_exit_waive_btn, this);
            // 找到取消按钮
            Button cancelButton = ViewFinder.findView(exitLayout, R.id.alc_yueli_exit_cancel_btn, this);

            waiveButton.setText(R.string.alc_title_share);
            // Only the cancel button stays visible. It is relabelled as exit, and onClick handles
            // it.
            waiveButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.alc_luopan_exit);


            // Not cancelable, so back or an outside touch cannot close it. Only the button click
            // dismisses it.
            exitDialog.setCancelable(false);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // The dialog is 80 percent of the display width. For example, a 1080-pixel-wide
            // display gives an 864-pixel dialog.
            int dialogWidth = (int) (display.getWidth() * 0.8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            exitDialog.setContentView(exitLayout, params);
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * 传感器信息
     */
    private void handleSensorEvent(SensorEvent event) {
        // Readings within 1 degree of the last applied azimuth are dropped, which spares redrawing
        // and text updates on sensor jitter.
        if (Math.abs(lastAzimuth - event.values[0]) < 1) {
            return;
        }

        lastAzimuth = event.values[0];
        // With the orientation sensor, values[0] is azimuth, values[1] is pitch and values[2] is
        // roll, all in degrees.
        compassView.setOrientation(event.values[0], computeSinValues(event.values[1], event.values[2]));

        updateHourText(event.values[0]);
        updateDirectionText(event.values[0]);
    }

    protected double[] computeSinValues(float pitch, float roll) {
        double sinY = Math.sin(Math.toRadians(roll));
        double sinX = Math.sin(Math.toRadians(pitch));
        // The order is sine of roll first, then sine of pitch. For example, roll 30 and pitch 0
        // give {0.5, 0.0}.
        return new double[]{sinY, sinX};
    }

    private void updateHourText(float azimuth) {

        // 每15度一个山向，以7.5度为起点
        float neAzimuth = (float) (azimuth - 7.5);

        // Worked example: azimuth 100 gives 92.5, then 92.5 / 15 = 6, and the remainder 2.5 bumps
        // the index to 7. Azimuth 359 gives 351.5, which yields 23 bumped to 24 and then wraps to
        // index 0.
        int index = (int) (neAzimuth / 15);
        index = (int) (neAzimuth % 15) > 0 ? index + 1 : index;
        // Indexes outside 0 to 23 fall back to 0, which keeps the array access in range.
        index = index > 23 || index < 0 ? 0 : index;

        fangweiText.setText(fangweiNames[index]);

    }

    private void updateDirectionText(float azimuth) {
        // 每45度一个方向，以22.5度为起点
        float neAzimuth = (float) (azimuth - 22.5);
        // Worked example: azimuth 100 gives 77.5, then 77.5 / 45 = 1, and the remainder 32.5 bumps
        // the index to 2. Azimuth 350 gives 327.5, which yields 7 bumped to 8 and then wraps to 0.
        int index = (int) (neAzimuth / 45);
        index = (int) (neAzimuth % 45) > 0 ? index + 1 : index;
        index = index > 7 ? 0 : index;

        // Skips the update when the names array is missing or shorter than the computed index. A
        // negative index passes this check and is clamped to 0 on the next line.
        if (fangxiangNames == null || fangxiangNames.length <= index) {
            return;
        }

        index = index < 0 ? 0 : index;
        // Shows the direction name followed by the raw azimuth, inserted into the angle format
        // string.
        fangxiangText.setText(fangxiangNames[index] + " " + getString(R.string.alc_luopan_fangwei_jiaodu, String.valueOf(azimuth)));
    }

    private void registerSensors() {
        if (wakeLock != null) {
            // The wake lock is not reference counted. Both the visibility callback and
            // onResume call this, and a single release from unregisterSensors frees it.
            wakeLock.acquire();
        }

        if (hasSensor) {
            // SENSOR_DELAY_GAME delivers faster updates than the normal rate, so the dial turns
            // smoothly.
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregisterSensors() {
        if (wakeLock != null) {
            wakeLock.release();
        }

        if (hasSensor) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows pager visibility only after the view exists. Before that, onResume
        // and onPause still handle the lifecycle.
        if (viewCreated) {
            if (isVisibleToUser) {
                registerSensors();
            } else {
                unregisterSensors();
            }
        }
    }

    @Override
    public void onResume() {
        registerSensors();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterSensors();
        super.onPause();
    }

    /**
     * 退出对话框按钮及专业罗盘入口的点击事件
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Both dialog buttons only dismiss the dialog. The waive button is hidden when the dialog
        // is built.
        if (v.getId() == R.id.alc_yueli_exit_waive_btn) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        } else if (v.getId() == R.id.alc_yueli_exit_cancel_btn) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }

        } else if (v.getId() == R.id.alc_luopan_pro_tv) {

            // One edition opens the app's store page in a browser. The others launch the installed
            // app or download it.
            if (AppEditionUtils.isGmEdition(getActivity())) {
                KeyboardUtil.openInBrowser(getActivity(), "https://play.google.com/store/apps/details?id=com.velviria.fengshui.pass.gm");
                EventTracker.onRecommendAppClick(getActivity(), "专业罗盘_GM");
            } else {
                EventTracker.onRecommendAppClick(getActivity(), "专业罗盘_CN");
                launchOrDownloadApp();
            }

        }
    }

    /**
     * Called by CompassView when a deity on the dial is tapped. Index 0 and any unknown index fall
     * to the default yin-noble title.
     */
    @Override
    public void onJiShenSelected(int jiShenIndex) {
        String analysis = getAnalysisText(jiShenIndex);
        String selectedFangWei = "";
        switch (jiShenIndex) {
            case YANGUI:
                selectedFangWei = getString(R.string.alc_luopan_fangwei_yangguishen, almanacData.guishenfwStr);
                break;
            case XI:
                selectedFangWei = getString(R.string.alc_luopan_fangwei_xishen, almanacData.xishenfwStr);
                break;
            case SHENGMEN:
                selectedFangWei = getString(R.string.alc_luopan_fangwei_shengmen, almanacData.shengmenfwStr);
                break;
            case CAI:
                selectedFangWei = getString(R.string.alc_luopan_fangwei_caishen, almanacData.caishenfwStr);
                break;
            default:
                selectedFangWei = getString(R.string.alc_luopan_fangwei_yingguishen, almanacData.yinguishenfwStr);
                break;
        }

        showAnalysisDialog(selectedFangWei, analysis);
    }

    private String getAnalysisText(int jishen) {
        String[] analysis = getResources().getStringArray(R.array.alc_luopan_fangwei_analysis);
        // The index must fall within the array's length, or an ArrayIndexOutOfBoundsException is
        // thrown.
        return analysis[jishen];
    }

    private void showAnalysisDialog(String title, String analysis) {
        // A new dialog is built on every call. Nothing keeps a reference to it after it is shown.
        Dialog dialog = new Dialog(getActivity(), R.style.OMSMMCTRANSLUCENTDialog);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alc_yiji_dialog_layout, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_title_text);
        // This local variable shadows the analysisText field, so the fragment's own explanation
        // view is left untouched.
        TextView analysisText = (TextView) dialogView.findViewById(R.id.dialog_analysis_text);

        // Hides the recommendation and ad sections of this shared dialog layout, leaving only the
        // title and explanation.
        dialogView.findViewById(R.id.alc_yiji_dialog_tuijian_ll).setVisibility(View.GONE);
        dialogView.findViewById(R.id.alc_almanac_jieshi_ad_layout).setVisibility(View.GONE);


        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int dialogWidth = (int) (display.getWidth() * 0.8);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        window.setAttributes(params);
        textView.setText(title);
        analysisText.setText(analysis);
        dialog.show();
    }

    /**
     * Set only once a download has actually been queued, so repeated taps in this fragment
     * instance enqueue at most one download.
     */
    boolean downloadStarted = false;

    private void launchOrDownloadApp() {
        if (downloadStarted) {
            return;
        }
        try {
            final PackageManager pm = getActivity().getPackageManager();
            // Throws when the package is not installed, which sends control to the download branch
            // in the catch block.
            pm.getPackageInfo("com.velviria.fengshui.pass", 0);
            Toast.makeText(getActivity(), "已经安装啦，现在帮你打开", Toast.LENGTH_SHORT).show();
            startActivity(pm.getLaunchIntentForPackage("com.velviria.fengshui.pass"));
        } catch (Exception e) {
            e.printStackTrace();
            // Without Wi-Fi, a toast asks the user to connect and the method returns without
            // setting downloadStarted, so a later tap can try again.
            if (!NetworkUtil.isWifiConnected(getActivity())) {
                Toast.makeText(getActivity(), "连接WIFI，我们再开始下载啦", Toast.LENGTH_SHORT).show();
                return;
            }
            downloadStarted = true;
            Uri uri = Uri.parse("https://apps.download.example?id=32");
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The request is also limited to Wi-Fi. The APK is saved as "luopan" in this app's
            // external Downloads folder, and a notification stays until the download completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, "luopan");
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle("正在下载风水罗盘");

            final DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // The queued download id is stored in the "alc_back_file" preferences. commit writes
            // it synchronously on this thread.
            getBackPreferences(getActivity()).edit().putLong("main_back_ad_app_download_id", id).commit();
        }

    }

    /**
     * Opens the private "alc_back_file" preferences file that holds the download id written above.
     */
    public static SharedPreferences getBackPreferences(Context context) {
        return context.getSharedPreferences("alc_back_file", Context.MODE_PRIVATE);
    }

}
