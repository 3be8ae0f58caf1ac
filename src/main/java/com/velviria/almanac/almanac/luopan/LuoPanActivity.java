/*
 * Shows a compass screen whose needle follows the device orientation sensor and whose five marked
 * bearings come from the almanac data for one day. onCreate reads that day from the intent, loads
 * the almanac data through updateCompass, wires the radio group and compass-tap callbacks, and
 * creates the sensor listener and wake lock only when an orientation sensor exists. While the
 * screen is resumed, each reading that moves the azimuth by at least one degree updates the needle
 * and both direction labels. Menu items toggle a mode that hides the marks or show a correction
 * guide, and a text button opens, or downloads over Wi‑Fi, a separate app.
 */
package com.velviria.almanac.almanac.luopan;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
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
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.luopan.view.CompassView;
import com.velviria.almanac.almanac.luopan.view.LuopanCorrectGuideView;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AppEditionUtils;
import oms.mmc.channel.ChannelUtil;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils2;
import oms.mmc.util.NetworkUtil;
import com.velviria.core.action.model.ActionParser;
import com.velviria.core.action.util.ActionUtil;
import com.velviria.push.core.PushDispatcher;

import java.util.Arrays;
import java.util.Calendar;

import oms.mmc.util.LogUtil;
import oms.mmc.util.ViewUtil;
import oms.mmc.lib_highlight.HighLightView;

/**
 * 罗盘Activity
 */
@Route(path = "/almanac/activity/luopan")
public class LuoPanActivity extends AlcBaseAdActivity implements View.OnClickListener, CompassView.OnCompassViewClickListener {
	/**
	 * Created only when a sensor exists, so onResume and onPause guard it with a null check;
	 * acquire and release there are paired so it is held only while the screen is in front.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private SensorManager sensorManager = null;
	private Sensor sensor = null;
	/**
	 * Stays null when no orientation sensor is found; hasSensor keeps registerListener and
	 * unregisterListener from ever receiving it.
	 */
	private SensorEventListener sensorListener = null;

	// UI
	private CompassView compassView = null;
	private TextView fangweiTextView = null;
	private TextView fangxiangTextView = null;

	private TextView proTextView;

	private Dialog exitDialog = null;
	private TextView analysisTextView = null;
	private RadioGroup optionRadioGroup = null;
	private MenuItem editMenuItem = null;

	// 星盘数据
	private HuangLi huangLi = null;
	private AlmanacData almanacData = null;

	/**
	 * Loaded from resources in onCreate; updateFangwei indexes it with values 0 to 23, so the
	 * array needs 24 entries.
	 */
	private String[] fangweiNames = null; // 方位描述
	/**
	 * Indexed 0 to 7 by updateFangxiang, which skips the update if the array is shorter than the
	 * computed index.
	 */
	private String[] fangxiangNames = null; // 方向描述

	/**
	 * Starts at 0, so a first reading within one degree of north is ignored by onSensorEvent until
	 * the heading moves.
	 */
	private float lastAzimuth = 0;

	private boolean hasSensor = false;

	private Calendar calendar = null;

	private boolean editMode = false;
	/**
	 * Static, so it outlives this activity: once set, later instances keep showing the correction
	 * guide until the "no_more" preference becomes true.
	 */
	public static boolean correctGuideShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alc_activity_luopan);

		{
			// The day whose almanac data drives the marks; defaults to now, or to the "ext_data"
			// millisecond value when the intent carries one.
			calendar = Calendar.getInstance();

			if (getIntent() != null) {
				long timeInMillis = getIntent().getLongExtra("ext_data", System.currentTimeMillis());
				calendar.setTimeInMillis(timeInMillis);
			}
		}

		fangweiNames = getResources().getStringArray(R.array.alc_luopan_fangwei);
		fangxiangNames = getResources().getStringArray(R.array.alc_luopan_fangxiang);

		fangweiTextView = (TextView) findViewById(R.id.alc_luopan_fangwei);
		fangxiangTextView = (TextView) findViewById(R.id.alc_luopan_fangxiang);

		// 专业罗盘
		proTextView = (TextView) findViewById(R.id.alc_luopan_pro_tv);
		proTextView.setOnClickListener(this);
		// The button stays tappable in code but is hidden for these channels, so onClick never
		// sees it there.
		if (ChannelUtil.isRestrictedChannel(this) || ChannelUtil.isLimitedMarket(this)) {
			proTextView.setVisibility(View.GONE);
		}

		analysisTextView = (TextView) findViewById(R.id.alc_luopan_fangwei_analysis);
		compassView = (CompassView) findViewById(R.id.alc_luopan_compass);

		optionRadioGroup = ViewUtil.findView(this, R.id.alc_luopan_item_opt_layout);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		compassView.setOnCompassViewClickListener(this);

		// Must run before onJiShenChecked below and before any compass tap, because both read the
		// almanac data it loads.
		updateCompass();

		optionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				onJiShenChecked(checkedId);
			}
		});

		// Applies the initial selection directly; this updates the compass and text but does not
		// check the radio button itself.
		onJiShenChecked(R.id.alc_luopan_cai_rb);

		// The else-if means the correction guide is skipped on the very first visit, when only the
		// highlight tip is shown; the 500 ms delay gives the layout time to place the target
		// button.
		if (PreferenceUtils2.isFirstRun(this, "key_luopan")) {
			//首次进入罗盘，显示引导提示
			View decorView = getWindow().getDecorView();
			decorView.postDelayed(new Runnable() {
				@Override
				public void run() {
					HighLightView highLightView = new HighLightView(getActivity());
					ImageView imageView = new ImageView(getActivity());
					View targetView = findViewById(R.id.alc_luopan_yingui_rb);
					imageView.setImageResource(R.drawable.alc_luopan_guide_e_bottom);
					highLightView.setTarget(targetView)
							.setAutoDismiss(true)
							.setTipView(imageView)
							.setLocationType(HighLightView.LOCATIONTYPE.TOP_RIGHT)
							.setMaskType(HighLightView.MASK_TYPE.CIRCLE)
							.setMaskPadding(10)
							.show();
				}
			}, 500);
		} else if (PreferenceUtils2.isFirstRun(this, "key_correct")
				|| (correctGuideShown && !PreferenceUtils2.getSharedPreferences(this, "luopan").getBoolean("no_more", false))) {
			correctGuideShown = true;
			//罗盘校正提示
			showCorrectGuide();
		}

		// Without a sensor the method returns early, leaving the listener and wake lock null; the
		// exit dialog then appears after 1.5 seconds.
		if (sensor == null) {
			hasSensor = false;
			showUnsupportedDialog();
			return;
		} else {
			hasSensor = true;

			sensorListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(final SensorEvent event) {
					LuoPanActivity.this.onSensorEvent(event);
				}

				@Override
				public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
				}
			};

			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "LuoPanActivity");
		}
	}

	/**
	 * 延时显示罗盘校正提示
	 */
	private void showCorrectGuide() {
		final View decorView = getWindow().getDecorView();
		decorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LuopanCorrectGuideView(LuoPanActivity.this).showWithAnimation(getWindow().getDecorView(), false);
			}
		}, 500);
	}

	/**
	 * Picks the day's row from jiShenByGan by cyclicalDay % 10, converts four of its entries plus
	 * the fangWeiByDay entry to compass steps, and multiplies by 45 to get degrees. For example a
	 * table value of 1 becomes step 5, or 225 degrees.
	 */
	private void updateCompass() {
		almanacData = AlmanacHelper.getAlmanacData(getActivity(), calendar);
		// The assignment compiles because AlmanacData is a HuangLi; both fields then refer to the
		// same object.
		huangLi = almanacData;

		int[] jiShenForClock = HuangLiFactory.jiShenByGan[huangLi.cyclicalDay % 10];

		int[] fangwei = {
				toCompassIndex(jiShenForClock[4]) * 45,
				toCompassIndex(jiShenForClock[3]) * 45,
				toCompassIndex(jiShenForClock[0]) * 45,
				toCompassIndex(HuangLiFactory.fangWeiByDay[huangLi.cyclicalDay]) * 45,
				toCompassIndex(jiShenForClock[2]) * 45
		};

		LogUtil.e("[compass] fangwei = " + Arrays.toString(fangwei));
		compassView.setFangWei(fangwei);
	}

	private void showUnsupportedDialog() {
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				createExitDialog();
			}
		}, 1500);
	}

	private void createExitDialog() {
		// Built once and reused; setCancelable(false) below means the exit button is the only way
		// out of it.
		if (exitDialog == null) {
			exitDialog = new Dialog(this, R.style.alc_yueli_jishi_style);
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.alc_layout_yueli_exit_dialog, null);

			TextView textView = ViewUtil.findChildView(linearLayout, R.id.alc_yueli_exit_text);
			textView.setText(R.string.alc_luopan_title_unsupport);

			Button btnWaive = ViewUtil.findClickableView(linearLayout, R.id.alc_yueli_exit_waive_btn, this);
			Button btnExit = ViewUtil.findClickableView(linearLayout, R.id.alc_yueli_exit_cancel_btn, this);

			btnWaive.setText(R.string.alc_title_share);
			btnWaive.setVisibility(View.GONE);
			btnExit.setText(R.string.alc_luopan_exit);

			exitDialog.setCancelable(false);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// Dialog width is 80 percent of the screen, e.g. 1080 px gives 864 px.
			int screenPercentWidth = (int) (width * 0.8);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenPercentWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			exitDialog.setContentView(linearLayout, params);
		}

		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	private void onSensorEvent(SensorEvent event) {
		// Readings that change the azimuth by less than one degree are dropped to avoid redrawing
		// on jitter. The plain difference also treats 359.5 to 0.2 as a large change, so crossing
		// north still updates.
		if (Math.abs(lastAzimuth - event.values[0]) < 1) {
			return;
		}
		lastAzimuth = event.values[0];

		// values[0] is azimuth, values[1] pitch and values[2] roll for the orientation sensor; the
		// needle gets the azimuth plus the tilt pair.
		compassView.setOrientation(event.values[0], this.computeSinPair(event.values[1], event.values[2]));
		this.updateFangwei(event.values[0]);
		this.updateFangxiang(event.values[0]);
	}

	/**
	 * Returns roll first, then pitch, each as a sine; a roll of 30 degrees gives 0.5 in the first
	 * slot.
	 */
	protected double[] computeSinPair(float pitch, float roll) {
		return new double[]{Math.sin(Math.toRadians(roll)), // roll by x
				Math.sin(Math.toRadians(pitch))}; // pitch by y
	}

	private void updateFangwei(float degre) {
		// Splits the circle into 24 slots of 15 degrees centred on multiples of 15. Truncation
		// plus the remainder check rounds up only when the remainder is at least 1: 30 gives 22.5
		// / 15 = 1 and remainder 7, so slot 2; 355 gives slot 24, which wraps to 0.
		int index = (int) ((float) (degre - 7.5) / 15);
		int mod = (int) ((float) (degre - 7.5) % 15);
		if (mod > 0) {
			index++;
		}
		if (index > 23 || index < 0) {
			index = 0; // 正北
		}
		fangweiTextView.setText(fangweiNames[index]);
	}

	private void updateFangxiang(float degree) {
		// 北 0-23
		// 东北 24-68
		// 东 69-113

		int index = (int) ((float) (degree - 22.5) / 45);
		int mod = (int) ((float) (degree - 22.5) % 45);
		if (mod > 0) {
			index++;
		}
		if (index > 7) {
			index = 0; // 正北
		}

		if (fangxiangNames == null || fangxiangNames.length <= index) {
			return;
		}

		// Below 22.5 the quotient truncates to 0, so this clamp only guards the array access.
		if (index < 0) {
			index = 0;
		}

		fangxiangTextView.setText(fangxiangNames[index] + " "
				+ getString(R.string.alc_luopan_fangwei_jiaodu, String.valueOf(degree)));
	}

	@Override
	protected void onResume() {
		if (wakeLock != null) {
			wakeLock.acquire();
		}

		if (hasSensor) {
			// SENSOR_DELAY_GAME delivers readings fast enough for a smooth needle; the onPause
			// unregistration stops them when the screen leaves the front.
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}

		super.onResume();
		setActionBarTitleRes(R.string.alc_title_luoapan);
	}

	@Override
	protected void onPause() {
		if (wakeLock != null) {
			wakeLock.release();
		}

		if (hasSensor) {
			sensorManager.unregisterListener(sensorListener);
		}

		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alc_yueli_exit_waive_btn) {
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
			}

		} else if (v.getId() == R.id.alc_yueli_exit_cancel_btn) {
			// Finishes the activity only while the dialog is visible, so a tap without the dialog
			// does nothing.
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
				finish();
			}

		} else if (v.getId() == R.id.alc_luopan_pro_tv) {
			// One edition opens a store page in the browser; the other logs its event and goes
			// through openOrDownloadApp.
			if (AppEditionUtils.isGmEdition(this)) {
				KeyboardUtil.openUrl(this, "https://play.google.com/store/apps/details?id=com.velviria.fengshui.pass.gm");
				oms.mmc.channel.ChannelUtil.onEvent(this, "专业罗盘_GM");
			} else {
				oms.mmc.channel.ChannelUtil.onEvent(this, "专业罗盘_CN");
				openOrDownloadApp();
			}
		}
	}

	/**
	 * Once a download has been enqueued, further taps return immediately.
	 */
	boolean isDownloading = false;

	/**
	 * 已安装则打开风水罗盘，否则在WIFI下下载
	 */
	private void openOrDownloadApp() {
		if (isDownloading) {
			return;
		}
		try {
			PackageManager pManager = getPackageManager();
			// Throws when the package is not installed, which sends control to the catch block and
			// the download path.
			pManager.getPackageInfo("com.velviria.fengshui.pass", 0);
			Toast.makeText(this, "已经安装啦，现在帮你打开", Toast.LENGTH_SHORT).show();
			startActivity(pManager
					.getLaunchIntentForPackage("com.velviria.fengshui.pass"));
		} catch (Exception e) {
			e.printStackTrace();
			// Downloads start only on Wi‑Fi; otherwise a toast asks the user to connect and
			// nothing is enqueued.
			if (!NetworkUtil.isWifiConnected(getActivity())) {
				Toast.makeText(this, "连接WIFI，我们再开始下载啦", Toast.LENGTH_SHORT).show();
				return;
			}
			isDownloading = true;
			Uri uri = Uri.parse("https://apps.download.example?id=32");
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Limits the transfer to Wi‑Fi as well, so it waits if the connection changes after
			// enqueueing.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, "luopan");
			request.setMimeType("application/vnd.android.package-archive");
			request.setTitle("正在下载风水罗盘");
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			long id = downloadManager.enqueue(request);
			SharedPreferences prefs = getBackPrefs(getActivity());
			// Stores the download id under a fixed key in the "alc_back_file" preferences; commit
			// writes it synchronously.
			prefs.edit().putLong("main_back_ad_app_download_id", id).commit();
			return;
		}
	}

	public static SharedPreferences getBackPrefs(Context paramContext) {
		return paramContext.getSharedPreferences("alc_back_file", Context.MODE_PRIVATE);
	}

	private void downloadLuoPanApp() {
		// When ActionUtil cannot handle the parsed action, a view intent limited to the package is
		// tried and any failure is swallowed; otherwise the same JSON goes to the push
		// dispatcher's download handler.
		if (!ActionUtil.canHandle(this, ActionParser.parse("{    \"title\": \"风水罗盘\",    \"desc\": \"正在下载风水罗盘\",    \"url\": \"https://apps.download.example?id=32\",    \"packname\": \"com.velviria.fengshui.pass\",    \"version\": \"357\"}"))) {
			try {
				Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
				launcherIntent.setPackage("com.velviria.fengshui.pass");
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launcherIntent);
			} catch (Exception e) {}
		} else {
			PushDispatcher.getInstance().getMessageHandler().openDownLoadApp(this, "{    \"title\": \"风水罗盘\",    \"desc\": \"正在下载风水罗盘\",    \"url\": \"https://apps.download.example?id=32\",    \"packname\": \"com.velviria.fengshui.pass\",    \"version\": \"357\"}", true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 101:
				// An empty result array means the request was interrupted, so neither outcome is
				// reported.
				if (grantResults.length == 0) {
					return;
				}

				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 说明用户同意
					downloadLuoPanApp();

				} else {
					// 说明用户拒绝
					Toast.makeText(this, R.string.alc_luopan_tuijian_down_fail, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * The radio ids map to indices 0 to 4, the same order onJiShenSelected uses; an unknown id
	 * only makes the analysis text visible.
	 */
	private void onJiShenChecked(int checkedId) {
		analysisTextView.setVisibility(View.VISIBLE);
		if (checkedId == R.id.alc_luopan_yingui_rb) {
			compassView.setShowJiShen(0);
			analysisTextView.setText(getAnalysisText(0));
		} else if (checkedId == R.id.alc_luopan_yangui_rb) {
			compassView.setShowJiShen(1);
			analysisTextView.setText(getAnalysisText(1));
		} else if (checkedId == R.id.alc_luopan_xi_rb) {
			compassView.setShowJiShen(2);
			analysisTextView.setText(getAnalysisText(2));
		} else if (checkedId == R.id.alc_luopan_shengmen_rb) {
			compassView.setShowJiShen(3);
			analysisTextView.setText(getAnalysisText(3));
		} else if (checkedId == R.id.alc_luopan_cai_rb) {
			compassView.setShowJiShen(4);
			analysisTextView.setText(getAnalysisText(4));
		}
	}

	@Override
	public void onJiShenSelected(int index) {
		// Called back by CompassView with the tapped index; 0 and any value outside 1 to 4 fall to
		// the default case.
		String analysis = getAnalysisText(index);
		String fangwei = null;
		switch (index) { /* 0,1,2,3,4 */
			case 1:
				fangwei = getString(R.string.alc_luopan_fangwei_yangguishen, almanacData.guishenfwStr);
				break;
			case 2:
				fangwei = getString(R.string.alc_luopan_fangwei_xishen, almanacData.xishenfwStr);
				break;

			case 3:
				fangwei = getString(R.string.alc_luopan_fangwei_shengmen, almanacData.shengmenfwStr);
				break;
			case 4:
				fangwei = getString(R.string.alc_luopan_fangwei_caishen, almanacData.caishenfwStr);
				break;
			default:
				fangwei = getString(R.string.alc_luopan_fangwei_yingguishen, almanacData.yinguishenfwStr);
				break;
		}

		showAnalysisDialog(fangwei, analysis);
	}

	private String getAnalysisText(int index) {
		// Loads the array on each call; the index must be below its length or an exception is
		// thrown.
		return getResources().getStringArray(R.array.alc_luopan_fangwei_analysis)[index];
	}

	private void showAnalysisDialog(String title, String analysis) {
		// A new dialog is created on each call; its window width is set to 80 percent of the
		// screen after the content is attached.
		Dialog dialog = new Dialog(this, R.style.OMSMMCTRANSLUCENTDialog);

		final View view = getLayoutInflater().inflate(R.layout.alc_yiji_dialog_layout, null);
		TextView titleText = (TextView) view.findViewById(R.id.dialog_title_text);
		TextView analysisText = (TextView) view.findViewById(R.id.dialog_analysis_text);

		dialog.setContentView(view);
		Window mWindow = dialog.getWindow();
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int screenPercentWidth = (int) (width * 0.8);
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.width = screenPercentWidth;
		mWindow.setAttributes(params);

		titleText.setText(title);
		analysisText.setText(analysis);
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alc_luopan, menu);
		// Kept so onOptionsItemSelected can retitle the item; it is set before any item can be
		// selected.
		editMenuItem = menu.findItem(R.id.alc_menu_luopan_edit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.alc_menu_luopan_edit) { // 打开或关闭编辑模式
			editMode = !editMode;

			if (editMode) {
				editMenuItem.setTitle(R.string.alc_luopan_menu_show);

				optionRadioGroup.setVisibility(View.GONE);
				analysisTextView.setVisibility(View.GONE);
			} else {
				editMenuItem.setTitle(R.string.alc_luopan_menu_hint);

				optionRadioGroup.setVisibility(View.VISIBLE);
				analysisTextView.setVisibility(View.VISIBLE);
			}

			// Marks are hidden while edit mode is on and shown again when it turns off.
			compassView.setShowMarks(!editMode);

		} else if (item.getItemId() == R.id.alc_menu_luopan_correct) {
			new LuopanCorrectGuideView(this).showWithAnimation(getWindow().getDecorView(), false);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 转换成罗盘方位索引（每格45度）
	 *
	 * @param cIndex 吉神方位索引
	 * @return 罗盘方位索引
	 */
	private int toCompassIndex(int cIndex) {
		// Maps table values 1 to 7 onto compass steps, each step being 45 degrees: 4 maps to 0 and
		// 5 to 1, while 1, 2 and 3 map to 5, 6 and 7. Every other value, such as 0 or 8, maps to
		// step 4, which is 180 degrees.
		switch (cIndex) {
			case 1:
				return 5;
			case 2:
				return 6;
			case 3:
				return 7;
			case 4:
				return 0;
			case 5:
				return 1;
			case 6:
				return 2;
			case 7:
				return 3;
			default:
				return 4;
		}
	}
}
