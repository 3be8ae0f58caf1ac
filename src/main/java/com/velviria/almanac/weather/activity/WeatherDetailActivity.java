/*
 * Shows weather for the user's saved cities as pages of a ViewPager, with a city title,
 * page-indicator dots, and refresh, share and back buttons. onCreate shows a loading dialog and,
 * after 200 ms, binds views, loads cached cities and sets up the rate prompt. With no saved city
 * it starts location, asking for coarse-location permission first on Android M and later;
 * otherwise it shows the saved cities at once. A location result, the "alc_city_sort" broadcast
 * and an added city all reload the shared cities list from CityCacheManager and pass it to
 * updateCityList, which refills the pager and dismisses the loading dialog.
 */
package com.velviria.almanac.weather.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.validation.Validatable;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.dialog.RateDialogBase;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.thirdlibrary.busevent.IndexEvent;
import com.velviria.almanac.thirdlibrary.busevent.TextFlagEvent;
import com.velviria.almanac.util.alc.AlcUtils;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.adapter.CityPagerAdapter;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.lbs.LocationClientManager;
import com.velviria.almanac.weather.util.WeatherCache;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/weather/act/detail")
public class WeatherDetailActivity extends AlcBaseActivity implements View.OnClickListener, Validatable {

    private ViewPager viewPager;
    private CityPagerAdapter pagerAdapter;
    private TextView cityNameTv;
    private TextView addTipTv;
    private ImageView refreshBtn;
    private ImageView shareBtn;
    private ImageView locationImg;
    private ImageView backImg;
    private LinearLayout cityNameLayout;
    private LinearLayout menuRightLayout;
    private LinearLayout returnLayout;
    private ProgressDialog progressDialog;
    private LocationClientManager locationClient;
    private RateDialogBase versionControl;
    /**
     * Replaced by the cached list in loadCitiesAndLocate, then cleared and refilled in place by
     * later reloads; the refresh button indexes it by the pager's current position, so it must
     * line up with the adapter's pages.
     */
    private List<CityInfo> cities = new ArrayList<>();
    /**
     * Bound to the main looper and used for the delayed setup in onCreate; onDestroy removes all
     * its pending callbacks, which drops that setup if the screen closes within 200 ms.
     */
    private Handler handler;

    /**
     * Looks the view up by id on each call, so it works even before initViews has filled the
     * cityNameLayout field.
     */
    public View getCityNameLayout() {
        return findViewById(R.id.alc_weather_city_name_ll);
    }

    /**
     * Passing true shows the menu and city title and hides the add-city tip; false does the
     * reverse. Both read fields set in initViews, so it must only run after the delayed setup.
     */
    private void setContentVisibility(boolean isShow) {
        menuRightLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        cityNameLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        addTipTv.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (progressDialog != null && progressDialog.isShowing()) {
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the dialog may be dismissed or cancelled during the
                    // 500 ms wait.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_weather_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // An optional "ext_data" extra is reported to analytics as the weather_source value; a
        // missing or empty value sends nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            final String extData = getIntent().getExtras().getString("ext_data");
            if (!TextUtils.isEmpty(extData)) {
                MobclickAgent.onEvent(this, "weather_source", extData);
            }
        }
        handler = new Handler(Looper.getMainLooper());

        // 加载动画
        showLoadingDialog();

        // Order matters: initViews must run before loadCitiesAndLocate, because updateCityList
        // uses the adapter, pager and text views that initViews creates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                loadCitiesAndLocate();
                initVersionControl();
            }
        }, 200);

        showAssentDialog("201", getClass().getName());

        // 完成任务
        MissionManager.getInstance(getApplicationContext()).completeMission(6);
        // 统计点击量－打开天气首页
        EventTracker.onWeatherMainView(this);

        //收藏习惯统计
        HabitCollectManager.getInstance().addOperate(getActivity(), "tq");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume runs before the delayed setup, so locationClient is still null
        // and loadCitiesAndLocate does the first registration. Removing before adding keeps later
        // resumes from registering the listener twice.
        if (locationClient != null) {
            locationClient.removeListener(locationListener);
            locationClient.addListener(locationListener);
        }
    }

    /**
     * tryShowRatePrompt relies on this object, so it must not be called before the delayed setup
     * has run; a missing "alc_key_back" entry stops setup with an exception.
     */
    private void initVersionControl() {
        versionControl = (RateDialogBase) getPageHelper().getVersionControl(this, "alc_key_back");
        if (versionControl == null) {
            throw new IllegalArgumentException("必须指定KEY为'Version.Key.BACK'的版本控制");
        }

        versionControl.setActivity(this);
        versionControl.updateFirstShowTime(this);
    }

    /**
     * The listener is registered before start so that a quick result is not missed. A permission
     * request uses code 100, and onRequestPermissionsResult starts location or shows the failure
     * dialog. When cached cities exist, no location is started.
     */
    private void loadCitiesAndLocate() {
        // 城市列表
        cities = CityCacheManager.loadCities(this);
        // 定位
        locationClient = LocationClientManager.getInstance(getApplicationContext());
        locationClient.addListener(locationListener);
        if (cities.isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                locationClient.start(getApplicationContext());
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationClient.start(getApplicationContext());
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                }
            }
        } else {
            updateCityList(cities);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is added first in loadCitiesAndLocate and added again in onResume, so
        // location results reach this screen only while it is resumed.
        unregisterLocationListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void unregisterLocationListener() {
        if (locationClient != null && locationListener != null) {
            locationClient.removeListener(locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array is ignored, so the loading dialog and content stay as they
        // are.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationClient.start(getApplicationContext());
            } else {
                handleLocationFailure();
            }
        }
    }

    LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(ILocation loc, ILocationClient.RESULT result) {
            // Skips results that arrive while the screen is closing, since updateCityList would
            // touch views that are going away.
            if (isFinishing()) {
                return;
            }
            // On failure the dialog is shown and the add-city tip replaces the content. On success
            // the pager is filled from the city cache, not from loc itself.
            if (loc == null) { // 定位失败
                handleLocationFailure();
                setContentVisibility(false);
            } else {
                cities.clear();
                cities.addAll(CityCacheManager.loadCities(getActivity()));
                updateCityList(cities);
            }
        }
    };

    private void handleLocationFailure() {
        WeatherUtils.showLocationFailDialog(getActivity());
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cityNameTv = (TextView) findViewById(R.id.alc_weather_city_name_tv);
        addTipTv = (TextView) findViewById(R.id.alc_weather_tip_add_tv);
        returnLayout = (LinearLayout) findViewById(R.id.alc_weather_main_return);
        refreshBtn = (ImageView) findViewById(R.id.alc_weather_refresh);
        shareBtn = (ImageView) findViewById(R.id.alc_weather_share);
        backImg = (ImageView) findViewById(R.id.alc_weather_back_img);
        locationImg = (ImageView) findViewById(R.id.alc_weahter_location_img);
        cityNameLayout = (LinearLayout) findViewById(R.id.alc_weather_city_name_ll);
        menuRightLayout = (LinearLayout) findViewById(R.id.alc_weather_menu_right);

        // Tints the share, back and refresh icons; the location icon is not tinted.
        applyIconTint(shareBtn);
        applyIconTint(backImg);
        applyIconTint(refreshBtn);

        shareBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        cityNameTv.setOnClickListener(this);
        addTipTv.setOnClickListener(this);

        pagerAdapter = new CityPagerAdapter(getSupportFragmentManager(), this);
        // Keeps up to five pages on each side of the current one alive, so moving between nearby
        // cities does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);

        IntentFilter intentFilter = new IntentFilter("alc_city_sort");
        // Registered only here, so the receiver is never registered if the screen closes before
        // the delayed setup runs; onDestroy copes with that case.
        registerReceiver(cityChangeReceiver, intentFilter);
    }

    private void showLoadingDialog() {
        if (progressDialog == null) {
            // Created only once, with indeterminate false and cancelable true, so the user can
            // dismiss it with back.
            progressDialog = ProgressDialog.show(this, null, "正在加载", false, true);
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.alc_dialog_circle_bg));
        }
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                // Runs 50 ms later and shows the dialog again if it is no longer showing by then.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }, 50);
    }

    private void applyIconTint(@NonNull ImageView view) {
        view.setColorFilter(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when initViews never registered the
        // receiver, and that exception is caught here.
        try {
            if (cityChangeReceiver != null) {
                unregisterReceiver(cityChangeReceiver);
            }
        } catch (IllegalArgumentException e){
            //捕捉一下异常
        }

        if (pagerAdapter != null) {
            pagerAdapter.clearFragmentCache();
        }
        unregisterLocationListener();
        // Cancels the delayed setup if it has not run yet, so it cannot bind views of a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.alc_weather_city_name_tv) {
            // 城市选择列表
            Intent intent = new Intent(getActivity(), CityManagerActivity.class);
            // Request code 595 is read back in onActivityResult to switch to the page picked in
            // the city manager.
            startActivityForResult(intent, 595);
            // 统计点击量－打开城市选择界面
            EventTracker.onWeatherClick(this, "城市按钮");
        } else if (viewId == R.id.alc_weather_refresh) {
            // Without this guard, cities.get would throw on an empty list. Refresh only happens
            // when the cached current-weather entry for that city has expired; otherwise a toast
            // says the data is current.
            if (cities.isEmpty()) {
                return;
            }
            int position = viewPager.getCurrentItem();
            // 更新当前天气
            CityInfo cityInfo = cities.get(position);
            boolean isOutOfTime = WeatherCache.isCacheExpired(this, cityInfo.city, WeatherUtils.CacheKey.weather_now.name());
            if (isOutOfTime) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alc_weather_refresh);
                refreshBtn.startAnimation(animation);

                // 统计点击量－刷新
                EventTracker.onWeatherClick(this, "刷新按钮");
                // The page title identifies the city, and the true flag marks a refresh request.
                // Page selection posts the same event with false.
                String location = (String) pagerAdapter.getPageTitle(position);
                EventBusConfig.getEventBus().post(new TextFlagEvent(location, true));
            } else {
                Toast.makeText(this, R.string.alc_weather_data_new, Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.alc_weather_share) {
            int position = viewPager.getCurrentItem();

            // 统计点击量－分享
            EventTracker.onWeatherClick(this, "分享按钮");
            // Only the pager index is sent, so the receiver of IndexEvent must map it to a city
            // itself.
            EventBusConfig.getEventBus().post(new IndexEvent(position));
        } else if (viewId == R.id.alc_weather_main_return) {
            // A user who is not logged in is first sent to the almanac tab, so closing this screen
            // does not leave them with nothing behind it.
            if (!AlcUtils.isLogin()) {
                HomeNavigator.openAlmanacTabNow(this);
            }
            finish();
        } else if (viewId == R.id.alc_weather_tip_add_tv) {
            WeatherRouter.openCityChoice(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (595 == requestCode && Activity.RESULT_OK == resultCode) {
            // A missing "position" extra means page 0. The page is changed only when it differs,
            // which avoids a needless page-selected callback.
            int pos = data.getIntExtra("position", 0);
            if (viewPager != null) {
                if (viewPager.getCurrentItem() != pos) {
                    viewPager.setCurrentItem(pos);
                }
            }
        } else if (requestCode == 596 && Activity.RESULT_OK == resultCode) {
            // The list is cleared before the null check. For example, if "cityinfo" is absent,
            // cities stays empty while the pager still shows the old pages, so the refresh button
            // then returns early.
            cities.clear();
            CityInfo cityInfo = (CityInfo) data.getSerializableExtra("cityinfo");
            if (cityInfo != null) {
                CityCacheManager.addCity(this, cityInfo);
                cities.addAll(CityCacheManager.loadCities(this));
                updateCityList(cities);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fires on the "alc_city_sort" action registered in initViews and reloads the list so the
     * pager follows the saved order.
     */
    BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }

            cities.clear();
            cities.addAll(CityCacheManager.loadCities(getActivity()));
            updateCityList(cities);
        }
    };

    /**
     * Shows the content, which also schedules the loading dialog's dismissal. It then gives the
     * list to the adapter and rebuilds one indicator dot per adapter page. Finally it moves to
     * page 0 and attaches a listener that keeps the title, location icon and dots in step with the
     * selected page.
     */
    private void updateCityList(List<CityInfo> cityList) {
        // 初始化
        setContentVisibility(true);

        pagerAdapter.setCities(cityList);
        final LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            // The highlighted dot follows the pager's current item before it is reset to 0 below;
            // on the first fill both are 0.
            if (viewPager.getCurrentItem() == i) {
                imageView.setBackgroundResource(R.drawable.alc_weather_indicator_pre);
            } else {
                imageView.setBackgroundResource(R.drawable.alc_weather_indicator_nor);
            }
            indicatorLayout.addView(imageView, layoutParams);
        }

        // An empty list leaves the title unchanged and skips the "update_weather" broadcast.
        if (!cityList.isEmpty()) {
            cityNameTv.setText(cityList.get(0).city);
            Intent intent = new Intent();
            intent.setAction("update_weather");
            sendBroadcast(intent);
        }
        // Always returns to the first city after a reload, whatever page was shown before.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String location = (String) pagerAdapter.getPageTitle(position);
                cityNameTv.setText(location);

                EventBusConfig.getEventBus().post(new TextFlagEvent(location, false));

                // Only the first page shows the location icon.
                if (position == 0) {
                    locationImg.setVisibility(View.VISIBLE);
                } else {
                    locationImg.setVisibility(View.GONE);
                }

                // Every dot is reset to the normal image and then only the selected one is
                // highlighted. For example, selecting page 2 of 4 leaves dots 0, 1 and 3 normal.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView childAt = (ImageView) indicatorLayout.getChildAt(i);
                    childAt.setBackgroundResource(R.drawable.alc_weather_indicator_nor);
                    if (position == i) {
                        childAt.setBackgroundResource(R.drawable.alc_weather_indicator_pre);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        // Returns the toolbar field inherited from the base activity.
        return toolbar;
    }

    @Override
    public boolean tryShowRatePrompt() {
        // versionControl is null until the delayed setup in onCreate has run.
        return versionControl.tryShow();
    }
}
