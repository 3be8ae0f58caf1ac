/*
 * Shows one city's weather as a page inside WeatherDetailActivity's pager, with current
 * conditions, hourly strip, daily chart, air quality, driving restriction, alarm bubble, life
 * guide grid and sunrise details. The city and pager position arrive as arguments from
 * createArguments. onCreate reads them, onViewCreated binds the views and loads data at once only
 * for position 0, and the other pages load the first time setUserVisibleHint reports them visible.
 * loadAllData starts five independent requests to WeatherDataManager, and each callback switches
 * its own section between progress bar, no-data retry text and content. The inflated rootLayout is
 * kept in a field, so a later onCreate or onViewCreated on the same instance skips setup.
 */
package com.velviria.almanac.weather.detail;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.base.validation.Validatable;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.modelnterface.comment.CommentInfo;
import com.velviria.almanac.modelnterface.comment.CommentList;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse.AirResult;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndex;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse.WeatherResult;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherNow;
import com.velviria.almanac.modelnterface.module.weather.bean.SunTime;
import com.velviria.almanac.modelnterface.module.weather.callback.CallbacksAdapter;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.thirdlibrary.busevent.TextFlagEvent;
import com.velviria.almanac.thirdlibrary.busevent.IndexEvent;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.CommentConfigLoader;
import com.velviria.almanac.util.analytics.CommentOpener;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.text.TextConverter;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.ViewAnimUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.adapter.LifeGuideAdapter;
import com.velviria.almanac.weather.bean.SuggestionItem;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherCache;
import com.velviria.almanac.weather.util.WeatherGuideParser;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.util.WeatherUtils2;
import com.velviria.almanac.weather.view.PullZoomView;
import com.velviria.almanac.weather.view.WeatherLineChartView;
import com.velviria.almanac.weather.view.WeatherSunView;
import com.velviria.almanac.weather.view.dialog.AirQualityDialog;
import com.velviria.almanac.weather.view.dialog.GuideDialog;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.lib_highlight.HighLightView;

/**
 * 功能：天气详情页面
 */
public class WeatherDetailFragment extends Fragment implements OnClickListener {
    private TextView hourlyNoDataText;
    private ProgressBar hourlyProgressBar;
    private LinearLayout hourContainer;
    private HorizontalScrollView hourlyScrollView;
    private TextView dailyNoDataText;
    private ProgressBar dailyProgressBar;
    private WeatherLineChartView lineChartView;
    private HorizontalScrollView dailyScrollView;
    private GridView guideGrid;
    private ProgressBar detailProgressBar;
    private TextView detailNoDataText;
    private LinearLayout detailLayout;
    private TextView feelsLikeText, uvText, windSpeedText, pressureText;
    private ImageView stateImage;
    private TextView updateText;
    private LinearLayout xianxingContainer;
    private TextView xianxingText;
    private TextView tempText;
    private TextView stateText;
    private TextView humidityText;
    private TextView windText;
    private WeatherSunView sunView;
    private ImageView caishenImage;
    private TextView caishenTalkText;
    private TextView airQualityText;

    /**
     * Holds the latest current-weather data from the now-weather callback and stays null until
     * that request first succeeds. The share handler returns early while it is null, and the alarm
     * dialog falls back to a fixed icon.
     */
    private WeatherNow currentWeather;
    /**
     * Set once in onCreateView and reused afterwards. A non-null value tells onCreate that the
     * views are already bound, and tells setUserVisibleHint that loading is possible.
     */
    public ViewGroup rootLayout;
    private WeatherDataManager weatherDataManager;
    /**
     * When this equals 1, alarm titles and descriptions are passed through TextConverter.convert
     * before display.
     */
    private int calendarType; // 日历设置
    /**
     * Set by loadData before any request returns, so a page loads at most once from visibility
     * changes even if its requests fail.
     */
    public boolean hasLoaded;
    /**
     * Each flag is set on the first qualifying touch, so each scroll-tracking event is sent once
     * per fragment instance.
     */
    private boolean dailyScrolled, hourlyScrolled; //逐日天气，逐时天气是否滑动过了
    /**
     * Assigned in onAttach by casting the context, so this fragment can only be attached to a
     * WeatherDetailActivity.
     */
    public WeatherDetailActivity activity;
    public CityInfo cityInfo;
    /**
     * Stays -1 when the argument is missing. Position 0 loads data in onViewCreated and refreshes
     * the weather notification, and the value is matched against IndexEvent.index for sharing.
     */
    public int pagerPosition = -1;
    /**
     * Tracks whether the alarm bubble is showing. The entrance animation sets it true and taps on
     * the alarm image flip it.
     */
    public boolean alarmShown;
    /**
     * Set by onCreate when rootLayout already exists, and makes onViewCreated return before
     * binding views a second time.
     */
    public boolean viewRecreated;
    public View xianxingLine;
    public View adLine;
    public View adView;
    private LinearLayout adLayout;
    private PullZoomView pullZoomView;

    /**
     * The city is stored under the simple name of its runtime class. onCreate reads it under
     * CityInfo's own simple name, so the two keys match when a plain CityInfo is passed.
     */
    public static Bundle createArguments(CityInfo cityInfo, int position) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(cityInfo.getClass().getSimpleName(), cityInfo);
        arguments.putInt("Weather_pager_pos", position);
        return arguments;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDestroy keeps the onEventMainThread handlers
        // live for the whole time the fragment is attached.
        activity = (WeatherDetailActivity) context;
        EventBusConfig.getEventBus().register(this);
        LogUtil.log("WeatherDetailFragment[weather] onAttach");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("WeatherDetailFragment[weather] onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("WeatherDetailFragment[weather] onResume rootLayout:" + (rootLayout == null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusConfig.getEventBus().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log("WeatherDetailFragment[weather] setUserVisibleHint :" + isVisibleToUser);
        // This can run before onCreateView, while rootLayout is still null. In that case nothing
        // loads here, and the first page is loaded by onViewCreated instead.
        if (isVisibleToUser && !hasLoaded) {
            if (rootLayout != null) {
                loadData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WeatherDetailFragment[weather] onCreate :");

        // 根布局已存在时不再重复初始化
        if (rootLayout != null) {
            viewRecreated = true;
            return;
        }

        calendarType = AlcConfig.getCalendarType(activity);
        // The arguments must contain the city. Otherwise cityInfo is null and the next lines
        // throw.
        cityInfo = (CityInfo) getArguments().getSerializable(CityInfo.class.getSimpleName());
        pagerPosition = getArguments().getInt("Weather_pager_pos", -1);
        cityInfo.city = cityInfo.city.replace("", "");
        LogUtil.log("" + cityInfo.city);

        // The manager is obtained with the application context rather than the activity.
        weatherDataManager = WeatherDataManager.getInstance(activity.getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("WeatherDetailFragment[weather] onCreateView :");
        if (rootLayout == null) {
            // Inflated without a parent and kept in the field, so later calls return the same tree
            // with its bound views and loaded content.
            rootLayout = (ViewGroup) inflater.inflate(R.layout.alc_fragment_weather_details, null);
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log("WeatherDetailFragment[weather] onViewCreated :" + cityInfo.city + " ---" + pagerPosition);
        // Reused views were already bound, given their listeners and loaded, so none of that is
        // repeated.
        if (viewRecreated) return;

        // findViews must run first, because the guide, the top text link and the loaders all read
        // the fields it assigns.
        findViews();
        showGuide();
        loadAdvertisement();

        // The first page is visible from the start and may not get a visibility callback, so it
        // loads here. Other pages wait for setUserVisibleHint.
        if (pagerPosition == 0) {
            loadData();
        }
    }

    public void onEventMainThread(TextFlagEvent event) {
        // The event targets a page by city name, and only a true flag triggers a forced reload of
        // every section. hasLoaded is left unchanged.
        if (event.text.equals(cityInfo.city)) {
            if (event.flag) {
                loadAllData(true);
            }
        }
    }

    // 分享
    public void onEventMainThread(IndexEvent event) {
        // Every page receives the share event, and only the page whose position equals event.index
        // acts on it.
        if (pagerPosition != event.index) {
            return;
        }
        if (currentWeather == null) {
            return;
        }
        Drawable drawable = ResourceUtils.getDrawable(WeatherUtils2.getWeatherCodeIconId(activity, currentWeather.code));
        // The weather icon resource is cast to BitmapDrawable, so the share image depends on each
        // weather icon being a bitmap drawable.
        Bitmap weatherBitmap = ((BitmapDrawable) drawable).getBitmap();

        String date = DateUtils.formatNow("yyyy/MM/dd");
        String alc_weather_share_title = ResourceUtils.getFormattedString(R.string.alc_weather_share_title, date);
        String formatted1 = ResourceUtils.getFormattedString(R.string.alc_weather_share_content, cityInfo.city, currentWeather.text + WeatherUtils2.formatTemperature(currentWeather.temperature), WeatherUtils2.formatHumidity(currentWeather.humidity), currentWeather.windDirection);
        String shareUrl = ResourceUtils.getFormattedString(R.string.alc_weather_share_url, cityInfo.cityId);

        ShareContent content = new ShareContent();
        content.url = shareUrl;
        content.bitmap = weatherBitmap;
        content.title = alc_weather_share_title;
        // The shared text is the formatted summary, then a space, then the same URL that is also
        // set on content.url.
        content.content = formatted1 + " " + shareUrl;
        ShareUtil.share(activity, content);
    }

    public void loadData() {
        // The flag is set before loading starts, so repeated visibility callbacks cannot start a
        // second load while requests are pending.
        hasLoaded = true;
        loadAllData(false);
    }

    /**
     * 加载页面上的全部天气数据。
     *
     * @param refresh 传给数据管理器的刷新标志
     */
    private void loadAllData(boolean refresh) {
        // The five loaders run independently and each updates only its own section. Both
        // loadCoreData and loadSun can reveal the detail section, and whichever succeeds first
        // shows it.
        loadCoreData(refresh);
        loadCaishen(refresh);
        loadDaily(refresh);
        loadGuide(refresh);
        loadSun(refresh);
    }

    private void findViews() {

        pullZoomView = rootLayout.findViewById(R.id.pzv);
        View child = pullZoomView.getChildAt(0);
        // This condition is evaluated once, when findViews runs, and the scroll listener below
        // reads that fixed value on every scroll.
        boolean b = pullZoomView.getScrollY() + pullZoomView.getHeight() >= child.getMeasuredHeight()&&pullZoomView.isScrollEnabled();
        pullZoomView.setOnScrollListener(new PullZoomView.OnScrollListener() {
            // Cleared the first time the rate prompt is attempted, so the prompt is tried at most
            // once per listener.
            boolean flag = true;

            @Override
            public void onScroll(int left, int top, int oldl, int oldt) {
                super.onScroll(left, top, oldl, oldt);
                if (flag) {
                    if (b) {
                        if (AppEditionUtils.isSupported(activity)) {
                            flag = false;
                            if (activity instanceof Validatable) {
                                activity.tryShowRatePrompt();
                            }
                        }
                    }
                }
            }

            @Override
            public void onHeaderScroll(int left, int top) {
                super.onHeaderScroll(left, top);

            }

            @Override
            public void onContentScroll(int left, int top, int oldl, int oldt) {
                super.onContentScroll(left, top, oldl, oldt);
                // The content offset switches the toolbar background: a top of 150 gives the
                // toolbar drawable, and a top of 40 gives a transparent color. The choice is
                // re-applied on every content scroll.
                if (top>100) {
                    activity.getToolbar().setBackgroundResource(R.drawable.alc_weather_toolbar_bg);


                } else {
                    activity.getToolbar().setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                }
            }
        });


        pullZoomView.setIsParallax(false);
        pullZoomView.setIsZoomEnable(true);
        pullZoomView.setSensitive(1.5f);
        pullZoomView.setZoomTime(500);

        dailyProgressBar = rootLayout.findViewById(R.id.alc_weather_15days_progressBar);
        hourlyProgressBar = rootLayout.findViewById(R.id.alc_weather_24hours_progressBar);
        detailProgressBar = rootLayout.findViewById(R.id.alc_weather_detail_progressBar);

        adLayout = rootLayout.findViewById(R.id.alc_layout_weather_ad_gdt);
        caishenTalkText = rootLayout.findViewById(R.id.alc_weahter_caishenTalkText);
        caishenImage = rootLayout.findViewById(R.id.alc_weather_caishenImage);

        xianxingContainer = rootLayout.findViewById(R.id.alc_weather_top_xianxing_container);
        airQualityText = rootLayout.findViewById(R.id.alc_weather_kongqiText);
        tempText = rootLayout.findViewById(R.id.alc_weather_tempText);
        stateText = rootLayout.findViewById(R.id.alc_weather_stateText);
        humidityText = rootLayout.findViewById(R.id.alc_weather_top_shidu_tv);
        updateText = rootLayout.findViewById(R.id.alc_weather_updateText);
        windText = rootLayout.findViewById(R.id.alc_weather_top_fengli_tv);
        stateImage = rootLayout.findViewById(R.id.alc_weather_stateImage);
        xianxingText = rootLayout.findViewById(R.id.alc_weather_top_xianxing_tv);

        hourContainer = rootLayout.findViewById(R.id.alc_weather_hourView);
        lineChartView = rootLayout.findViewById(R.id.alc_weather_15_days_chartview);

        guideGrid = rootLayout.findViewById(R.id.alc_weather_guideView);
        guideGrid.setFocusable(false);
        sunView = rootLayout.findViewById(R.id.alc_weather_richu_view);

        detailLayout = rootLayout.findViewById(R.id.alc_weather_detail_Horizontal);
        feelsLikeText = rootLayout.findViewById(R.id.alc_weather_detail_tigan_tv);
        uvText = rootLayout.findViewById(R.id.alc_weather_detail_nengjiandu_tv);
        windSpeedText = rootLayout.findViewById(R.id.alc_weather_detail_fengsu_tv);
        pressureText = rootLayout.findViewById(R.id.alc_weather_detail_qiya_tv);

        dailyNoDataText = rootLayout.findViewById(R.id.alc_weather_15days_no_data);
        hourlyNoDataText = rootLayout.findViewById(R.id.alc_weather_24_no_data);
        detailNoDataText = rootLayout.findViewById(R.id.alc_weather_detail_no_data);
        xianxingLine = rootLayout.findViewById(R.id.alc_weather_top_xianxing_line);
        adLine = rootLayout.findViewById(R.id.alc_weather_top_ad_line);
        adView = rootLayout.findViewById(R.id.alc_weather_top_ad);

        // The three no-data texts double as retry buttons, and onClick decides which loader each
        // one restarts.
        dailyNoDataText.setOnClickListener(this);
        hourlyNoDataText.setOnClickListener(this);
        detailNoDataText.setOnClickListener(this);

        dailyScrollView = rootLayout.findViewById(R.id.alc_weather_15_scrollvew);
        dailyScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After the first tracked gesture the listener does nothing more. It always
                // returns false, so the scroll view still handles the touch normally.
                if (dailyScrolled) {
                    return false;
                }
                // Either a hover-move or a finger-up counts as the gesture to track.
                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    dailyScrolled = true;
                    EventTracker.onWeatherClick(activity, "");
                }
                return false;
            }
        });
        hourlyScrollView = rootLayout.findViewById(R.id.alc_weather_24_scrollvew);
        hourlyScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (hourlyScrolled) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    hourlyScrolled = true;
                    EventTracker.onWeatherClick(activity, "24小时天气滑动");
                }
                return false;
            }
        });
    }

    /**
     * 加载实时天气、逐时天气、空气质量和限行信息。
     *
     * @param refresh 传给数据管理器的刷新标志
     */
    private void loadCoreData(boolean refresh) {
        // Hides the hourly retry text and shows its spinner before the requests. The detail
        // spinner is left for loadSun to show.
        hourlyNoDataText.setVisibility(View.GONE);
        hourlyProgressBar.setVisibility(View.VISIBLE);
        weatherDataManager.getWeatherNow(refresh, cityInfo.city, new CallbacksAdapter.AirResultCallback() {
            @Override
            public void onResultLoaded(WeatherResult result) {
                // A null result returns without changing any view, so any earlier content stays as
                // it was.
                if (result == null) return;
                WeatherNow now = result.now;
                currentWeather = now;
                updateCurrentWeather(now);

                // Success on current weather reveals the detail section even if the sunrise
                // request has not finished or has failed.
                detailProgressBar.setVisibility(View.GONE);
                detailNoDataText.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                updateDetails(result.now);
            }

            @Override
            public void onError(HttpError error) {
                // An error hides only the update-time label. The temperature and other header
                // fields keep their last values.
                updateCurrentWeather(null);

                // If the detail section is already showing data from an earlier success, that data
                // is kept instead of switching to the retry text.
                if (detailLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                detailProgressBar.setVisibility(View.GONE);
                detailNoDataText.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
            }
        });


        weatherDataManager.getWeatherHours(refresh, cityInfo.city, new CallbacksAdapter.HourlyListCallback() {
            @Override
            public void onHourlyLoaded(List<WeatherHourly> weatherHourlies) {
                // isDetached stops a late callback from touching views after the fragment has been
                // detached.
                if (isDetached() || weatherHourlies == null) return;

                updateHourly(weatherHourlies);
            }

            @Override
            public void onError(HttpError error) {
                if (error == null) return;

                // If hourly items are already on screen, the old list stays and only the spinner
                // stops. Otherwise updateHourly(null) shows the retry text.
                if (hourlyScrollView.getVisibility() == View.VISIBLE) {
                    hourlyProgressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                updateHourly(null);
            }
        });

        weatherDataManager.getAirNow(refresh, cityInfo.city, new CallbacksAdapter.AqiResultCallback() {
            @Override
            public void onAirLoaded(AirResult result) {
                if (isDetached() || result == null) return;

                updateAirQuality(result);
            }

            @Override
            public void onError(HttpError error) {
                if (isDetached()) return;

                updateAirQuality(null);
            }
        });


        // Restriction data is requested only for cities whose name occurs as a substring of the
        // alc_weather_xianxing_city string. Other cities hide the row, and the return skips just
        // this last request.
        if (!ResourceUtils.getString(R.string.alc_weather_xianxing_city).contains(cityInfo.city)) {
            showXianxing(false);
            return;
        }
        weatherDataManager.getDrivingRestriction(refresh, cityInfo.city, new CallbacksAdapter.LimitCallback() {
            @Override
            public void onLimitsLoaded(LimitResponse response) {
                if (isDetached() || response == null) return;

                updateXianxing(response);
            }

            @Override
            public void onError(HttpError error) {
                // An error keeps a restriction text that is already showing and hides the row only
                // when nothing was displayed.
                if (isDetached() || xianxingText.getVisibility() == View.VISIBLE) return;

                updateXianxing(null);
            }
        });
    }

    /**
     * Reads the comment config synchronously, and hasMore controls both the top text link and its
     * divider. Only the first comment is used, with getTime as the label and getDetail as the icon
     * image URL when it is not empty.
     */
    private void loadAdvertisement() {
        CommentList commentList = CommentConfigLoader.loadWeatherConfig(activity);
        boolean hasMore = commentList.isHasMore();
        adView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        adLine.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        if (!hasMore) return;
        List<CommentInfo> comments = commentList.getComments();
        if (comments.isEmpty()) return;
        final CommentInfo info = comments.get(0);
        ImageView iconView = (ImageView) adView.findViewById(R.id.alc_weather_top_ad_icon);
        TextView textView = (TextView) adView.findViewById(R.id.alc_weather_top_ad_text);
        textView.setText(info.getTime());
        if (!TextUtils.isEmpty(info.getDetail())) {
            ImageLoaderHelper.getInstance().displayImage(info.getDetail(), iconView);
        }
        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the comment entry and records an ad click event.
                CommentOpener.open(activity, "", info);
                EventTracker.onAdAllClick(activity, "黄历_左上角天气_文字链");
            }
        });
    }

    private void updateCurrentWeather(WeatherNow now) {
        // When there is no data or no activity, only the update-time label is hidden. The
        // remaining header views keep whatever they showed before.
        if (now == null) {
            updateText.setVisibility(View.GONE);
            return;
        }
        if (activity == null) {
            updateText.setVisibility(View.GONE);
            return;
        }

        long cacheTime = WeatherCache.getCacheTime(activity, cityInfo.city, WeatherUtils.CacheKey.weather_now.name());
        // The cache time is divided by 1000 with integer division before being turned into
        // relative text, so 1234567 becomes 1234.
        String timeSpan = DateUtils.getRelativeTime(activity, cacheTime / 1000);

        String fengxiangStr = ResourceUtils.getFormattedString(R.string.alc_weather_top_fengxiang, now.windDirection, now.windScale);

        updateText.setText(timeSpan);
        updateText.setVisibility(View.VISIBLE);
        tempText.setText(WeatherUtils2.formatTemperature(now.temperature));
        windText.setText(fengxiangStr);
        stateText.setText(now.text);
        humidityText.setText(WeatherUtils2.formatHumidity(now.humidity));
        stateImage.setImageResource(WeatherUtils2.getWeatherCodeIconId(activity, now.code));
    }

    private void showXianxing(boolean show) {
        xianxingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        xianxingLine.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * Shows the restriction row only for a non-null response with at least one entry, and uses
     * only the first entry. Its plates are joined in list order and placed between the city name
     * and the memo inside the formatted string.
     */
    private void updateXianxing(LimitResponse response) {
        if (response == null) {
            showXianxing(false);
            return;
        }
        List<LimitResponse.LimitItem> list = response.limits;
        if (list.isEmpty()) {
            showXianxing(false);
            return;
        }
        LimitResponse.LimitItem item = list.get(0);
        int size = item.plates.size();
        StringBuffer platesBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                platesBuffer.append("");
            }
            platesBuffer.append(item.plates.get(i));
        }
        String info = cityInfo.city + platesBuffer.toString() + item.memo;
        String format = ResourceUtils.getFormattedString(R.string.alc_weather_top_xianxing, info);

        showXianxing(true);
        xianxingText.setText(format);
    }

    /**
     * Returns without changing anything when any level of the AQI data is missing or the AQI text
     * is empty. Otherwise it shows the AQI text and the divider line before parsing.
     */
    private void updateAirQuality(final AirResult air) {
        if (air == null) {
            return;
        }
        if (air.air == null) {
            return;
        }
        if (TextUtils.isEmpty(air.air.city.aqi)) {
            return;
        }

        airQualityText.setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.alc_weather_line).setVisibility(View.VISIBLE);
        // Integer.valueOf throws NumberFormatException if the AQI text is not a plain integer.
        int aqi_air = Integer.valueOf(air.air.city.aqi);
        // The parsed AQI is mapped to a level index, and only indexes 0 through 5 get text and a
        // background. For example, index 2 looks up the color resource alc_weather_aqi_2 by name
        // in this package.
        int aqi = WeatherUtils2.getUpdateCountIndex(aqi_air);
        // An AQI of zero or below hides the text, although the divider above stays visible.
        if (aqi_air <= 0) {
            airQualityText.setVisibility(View.GONE);
        } else {
            String color = "alc_weather_aqi_" + aqi;
            if (activity.getPackageName() != null && aqi >= 0 && aqi <= 5) {
                // 符合条件输入。
                int backgroundId = ResourceUtils.getResources().getIdentifier(color, "color", activity.getPackageName());
                airQualityText.setText(aqi_air + "  " + air.air.city.quality);
                airQualityText.setBackgroundResource(backgroundId);
            }
        }

        // The listener is replaced on each successful call, so the dialog always opens with the
        // most recent air data passed in.
        rootLayout.findViewById(R.id.alc_weather_air_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空气质量指数点击
                EventTracker.onWeatherClick(activity, "");
                new AirQualityDialog(activity, air).show();
            }
        });
    }

    private void loadCaishen(boolean refresh) {
        // The alarm image stays hidden unless a same-day item arrives. An error leaves it hidden.
        caishenImage.setVisibility(View.GONE);
        weatherDataManager.getWeatherAlarm(refresh, cityInfo.city, new CallbacksAdapter.NewsListCallback() {
            @Override
            public void onNewsLoaded(List<NewsItem> newsItems) {
                if (isDetached()) return;
                // Only the first news item is shown. The list itself must not be null, because
                // isEmpty is called on it.
                if (newsItems.isEmpty() || newsItems.size() == 0) return;
                updateCaishen(newsItems.get(0));
            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    private void showGuide() {
        // Runs only while the first-run preference for this key is true. The highlight is posted
        // 300 later and anchored under the activity's city name layout.
        if (PreferenceUtils2.isFirstRun(activity, "weather_gudie_0")) {
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The posted task checks rootLayout again before building the highlight.
                    if (rootLayout == null) return;
                    HighLightView hlv = new HighLightView(activity);
                    ImageView view = new ImageView(activity);
                    view.setImageResource(R.drawable.alc_guide_weather_city);
                    hlv.anchor(activity.getCityNameLayout())
                            .autoRemove(true)
                            .tipView(view)
                            .location(HighLightView.LOCATIONTYPE.BOTTOM)
                            .maskType(HighLightView.MASK_TYPE.ROUNDRECT)
                            .radius(15)
                            .offsetX(-60)
                            .offsetY(10)
                            .show();
                }
            }, 300);
        }
    }

    private void updateCaishen(final NewsItem item) {
        long timeMillis = WeatherUtils.parseTimeMillis(item.pubDate);
        // Items not published on the current day are ignored, which leaves the alarm image hidden.
        if (!DateUtils.isSameDay(System.currentTimeMillis(), timeMillis)) { // 数据不符合当天条件
            return;
        }
        caishenImage.setVisibility(View.VISIBLE);
        caishenImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the bubble. After the animation sets alarmShown to true, the first
                // tap hides the bubble and clears the flag, and the next tap shows it again.
                caishenTalkText.setVisibility(alarmShown ? View.INVISIBLE : View.VISIBLE);
                alarmShown = !alarmShown;
            }
        });
        caishenTalkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDialog dialog = new GuideDialog(activity);
                String title = ResourceUtils.getString(R.string.alc_weather_alarm_title);
                // This fixed icon is used until current weather has loaded, after which the
                // current weather icon replaces it.
                int icon = R.drawable.alc_weather_code_1;
                if (currentWeather != null) {
                    icon = WeatherUtils2.getWeatherCodeIconId(activity, currentWeather.code);
                }
                String content = item.description;
                dialog.update(icon, title, calendarType == 1 ? TextConverter.convert(content) : content);
                dialog.show();
            }
        });
        AnimatorListener animatorListener = new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bubble is kept invisible while the image animates in. The end callback fills
                // and shows it and marks it as shown.
                caishenTalkText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                alarmShown = true;
                caishenTalkText.setVisibility(View.VISIBLE);
                String text = item.title;
                if (calendarType == 1) {
                    text = TextConverter.convert(text);
                }
                caishenTalkText.setText(text);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        // Starts the entrance animation on the alarm image with a duration argument of 1500.
        ViewAnimUtils.playEntranceAnimation(caishenImage, 1500, animatorListener);
    }

    private void updateHourly(List<WeatherHourly> response) {
        // 第一步，判空
        if (response == null || response.isEmpty()) {
            // A null or empty list switches the section to the retry text and hides the strip.
            hourlyNoDataText.setVisibility(View.VISIBLE);
            hourlyScrollView.setVisibility(View.INVISIBLE);
            hourlyProgressBar.setVisibility(View.INVISIBLE);
            return;
        }

        hourlyNoDataText.setVisibility(View.GONE);
        hourlyScrollView.setVisibility(View.VISIBLE);
        // Old item views are removed before inflating one view per hour, so reloading replaces the
        // strip instead of appending to it.
        hourContainer.removeAllViews();

        for (int i = 0; i < response.size(); i++) {
            WeatherHourly hourly = response.get(i);

            View view = LinearLayout.inflate(activity, R.layout.alc_item_weather_24hours, null);
            TextView temTv = (TextView) view.findViewById(R.id.alc_weather_24_temText);
            ImageView stateIconTv = (ImageView) view.findViewById(R.id.alc_weather_24_stateImage);
            TextView timeTextView = (TextView) view.findViewById(R.id.alc_weather_24_timeText);

            timeTextView.setText(WeatherUtils.formatHourLabel(hourly.time));

            stateIconTv.setImageResource(WeatherUtils2.getWeatherCodeIconId(activity, hourly.code));
            temTv.setText(WeatherUtils2.formatTemperature(hourly.temperature));

            hourContainer.addView(view);
        }
        hourlyProgressBar.setVisibility(View.INVISIBLE);
        // Only the first page refreshes the weather notification after its hourly data is drawn.
        if (pagerPosition == 0) {
            AlmanacNotifier.refreshWeatherNotification(activity);
        }
    }

    private void loadDaily(boolean refresh) {
        dailyProgressBar.setVisibility(View.VISIBLE);
        dailyNoDataText.setVisibility(View.GONE);
        weatherDataManager.getWeatherDaily(refresh, cityInfo.city, WeatherUtils.RequestMode.none, new CallbacksAdapter.DailyListCallback() {
            @Override
            public void onDailyLoaded(List<WeatherDaliy> list) {
                // On success the chart receives the list exactly as delivered, and the scroll view
                // and spinner are switched to show it.
                if (isDetached()) return;

                dailyNoDataText.setVisibility(View.GONE);
                dailyScrollView.setVisibility(View.VISIBLE);

                lineChartView.setData(list);
                dailyScrollView.setVisibility(View.VISIBLE);
                dailyProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(HttpError error) {
                if (isDetached()) return;

                // If a chart is already visible, a failed reload keeps it and only stops the
                // spinner.
                if (dailyScrollView.getVisibility() == View.VISIBLE) {
                    dailyProgressBar.setVisibility(View.INVISIBLE);
                    return;
                }

                dailyNoDataText.setVisibility(View.VISIBLE);
                dailyScrollView.setVisibility(View.INVISIBLE);
                dailyProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void loadGuide(boolean refresh) {
        weatherDataManager.getLifeSuggestion(refresh, cityInfo.city, new CallbacksAdapter.ForecastCallback() {
            @Override
            public void onForecastLoaded(LifeIndex lifeIndex) {
                if (isDetached()) return;

                // The guide section is shown only when all six indexes are present. If any one is
                // missing, the whole section is hidden, just as on a request error.
                if (lifeIndex == null || lifeIndex.dressing == null
                        || lifeIndex.carWashing == null || lifeIndex.uv == null
                        || lifeIndex.flu == null || lifeIndex.sport == null
                        || lifeIndex.travel == null) {
                    hideGuide();
                    return;
                }
                updateGuide(lifeIndex);
            }

            @Override
            public void onError(HttpError error) {
                if (isDetached()) return;

                hideGuide();
            }
        });
    }

    private void hideGuide() {
        rootLayout.findViewById(R.id.alc_weather_guide_item).setVisibility(View.GONE);
    }

    private void updateGuide(LifeIndex response) {
        // The six index entries take positions 0 to 5 in this fixed order, and any parsed ad items
        // are appended after them.
        List<SuggestionItem> lifeIndexes = new ArrayList<>();
        lifeIndexes.add(new SuggestionItem(response.dressing.brief, response.dressing.details));
        lifeIndexes.add(new SuggestionItem(response.carWashing.brief, response.carWashing.details));
        lifeIndexes.add(new SuggestionItem(response.uv.brief, response.uv.details));
        lifeIndexes.add(new SuggestionItem(response.flu.brief, response.flu.details));
        lifeIndexes.add(new SuggestionItem(response.sport.brief, response.sport.details));
        lifeIndexes.add(new SuggestionItem(response.travel.brief, response.travel.details));
        lifeIndexes.addAll(WeatherGuideParser.parseGuideAds(getActivity()));
        final LifeGuideAdapter adapter = new LifeGuideAdapter(activity, lifeIndexes);

        guideGrid.setAdapter(adapter);
        guideGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionItem adapterItem = adapter.getLifeIndex(position);
                if (adapterItem == null) {
                    return;
                }

                // Items of level 1 open a web page built from their description and title. All
                // other items open a dialog.
                if (adapterItem.getLevel() == 1) {
                    WebNavigator.openWebUrlWithTitleInContext(getActivity(), adapterItem.getDescription(), adapterItem.getTitle());
                } else {
                    GuideDialog dialog = new GuideDialog(activity);
                    String content = adapter.getContent(position);
                    String title = adapter.getTitle(position);
                    // The click is recorded before the content check, so items with empty content
                    // are tracked but open no dialog.
                    EventTracker.onWeatherClick(activity, title);
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    dialog.update(adapter.getIconRes(position), title, content);
                    dialog.show();
                }
            }
        });
    }

    private void loadSun(boolean refresh) {
        // Shows the detail spinner before the request. The now-weather callback in loadCoreData
        // also hides it on success.
        detailProgressBar.setVisibility(View.VISIBLE);
        detailNoDataText.setVisibility(View.GONE);
        weatherDataManager.getSunRiseSet(refresh, cityInfo.city, new CallbacksAdapter.ItemListCallback() {
            @Override
            public void onItemsLoaded(List<SunTime> response) {
                if (isDetached()) return;

                detailProgressBar.setVisibility(View.GONE);
                detailNoDataText.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                // The detail section is revealed even when the list is empty, and only the first
                // sunrise entry is drawn. The list must not be null.
                if (!response.isEmpty()) sunView.setWeatherSunsetSun(response.get(0));
            }

            @Override
            public void onError(HttpError error) {
                // The error branch keeps any detail content already shown, whether it came from
                // the sunrise request or from current weather.
                if (detailLayout.getVisibility() == View.VISIBLE) {
                    detailProgressBar.setVisibility(View.GONE);
                    return;
                }
                detailProgressBar.setVisibility(View.GONE);
                detailNoDataText.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateDetails(WeatherNow response) {
        // Each empty field hides its row, but its text is still set. The yunliang divider is
        // hidden when either feelsLike or visibility is empty.
        if (TextUtils.isEmpty(response.feelsLike)) {
            rootLayout.findViewById(R.id.alc_weather_detail_yunliang_line).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.alc_weather_tigan_item_ll).setVisibility(View.GONE);
        }
        feelsLikeText.setText(WeatherUtils2.formatTemperature(response.feelsLike));

        if (TextUtils.isEmpty(response.visibility)) {
            rootLayout.findViewById(R.id.alc_weather_detail_yunliang_line).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.alc_weather_detail_nengjiandu_ll).setVisibility(View.GONE);
        }
        uvText.setText(WeatherUtils2.formatWindSpeed(response.visibility));

        if (TextUtils.isEmpty(response.windSpeed)) {
            rootLayout.findViewById(R.id.alc_weather_fengsu_line).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.alc_weather_fengsu_item_ll).setVisibility(View.GONE);
        }
        windSpeedText.setText(response.windSpeed + "");

        pressureText.setText(WeatherUtils2.formatPressure(response.pressure));
    }

    @Override
    public void onClick(View v) {
        // The hourly retry reloads all core data: now, hourly, air quality and restriction. The
        // detail retry reloads only the sunrise data, although current weather also fills that
        // section.
        if (v == dailyNoDataText) {
            loadDaily(true);
        } else if (v == hourlyNoDataText) {
            loadCoreData(true);
        } else if (v == detailNoDataText) {
            loadSun(true);
        }
    }
}
