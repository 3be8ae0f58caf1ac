/*
 * Builds the home screen as a snapping RecyclerView backed by a single HomeItemAdapter. Loading
 * starts in onViewCreated with the day-data request. Its success path, which a cached response
 * also takes, first creates the adapter and only then starts the calendar-card task and the
 * weather and solar-term loads; each of these writes its result into the adapter and calls
 * notifyDataSetChanged. A receiver registered in onCreate reloads the weather on "update_weather"
 * broadcasts. Settled scrolls send one analytics event per page change, and reaching page 2 asks
 * for location permission.
 */
package com.velviria.almanac.main.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.calendar2.NoteDataProvider;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.base.bean.CalendarCardBean;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.main.HomeItemAdapter;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.bean.JieQiBean;
import com.velviria.almanac.main.util.PageSnapHelper;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.main.util.TopPositionLayoutManager;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.base.http.error.HttpError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.OnlineConfig;
import oms.mmc.util.ContextUtil;
import oms.mmc.util.SpUtil;

public class HomeFragment extends BaseLogFragment {


    /**
     * Parsed day response. It stays null if the request never succeeded, and the adapter is then
     * built with null.
     */
    private DayBean dayBean;
    /**
     * Created only in setupRecyclerView. The weather, solar-term and calendar loads are started
     * after that call, and the receiver checks for null, so none of them writes into a missing
     * adapter.
     */
    private HomeItemAdapter adapter;

    private WeatherReceiver weatherReceiver;
    /**
     * Kept across view recreation, so createContentView returns the same inflated tree instead of
     * inflating again; setupRecyclerView finds the list through it.
     */
    private View contentView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.main_home_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the day data is requested here, because every other load needs the adapter that its
        // success callback creates.
        loadDayData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter userFilter = new IntentFilter();
        weatherReceiver = new WeatherReceiver();
        userFilter.addAction("update_weather");
        // The receiver is registered on the activity for the whole fragment lifetime, not just
        // while the view exists; onDestroy unregisters it.
        getActivity().registerReceiver(weatherReceiver, userFilter);

        //发送统计事件
        ChannelUtil.onEvent(getActivity(), "V100_firstpage_into");


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherReceiver != null) {
            getActivity().unregisterReceiver(weatherReceiver);
        }
    }


    /**
     * Passes the solar-term data to the adapter. A cached response goes through the same path, so
     * if both a cached and a network response arrive, the adapter is updated once for each.
     */
    private void loadJieQi() {
        ShopApi.loadWordTerms(getActivity(), new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                JieQiBean jieQiBean = GsonUtils.fromJson(response.body(), JieQiBean.class);
                adapter.setJieQiBean(jieQiBean);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                onSuccess(response);
            }

        });
    }

    /**
     * Requests daily weather for the first saved city. An empty list returns before the adapter is
     * touched, so the previous weather stays shown. onError is empty, so a failed request also
     * leaves earlier data in place.
     */
    private void loadWeather() {
        List<CityInfo> cityList = WeatherFacade.getCityList(getActivity());
        if (cityList.size() == 0) {
            return;
        }
        adapter.setCityList(cityList);

        String province = cityList.get(0).city;
        String district = cityList.get(0).city;
        // 加载天气数据
        WeatherFacade.requestWeather(province, district, new WeatherCallbacks.DailyListCallback() {
            @Override
            public void onDailyLoaded(List<WeatherDaliy> daliyList) {

                //填充数据到adapter中
                adapter.setWeatherList(daliyList);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }
    
    /**
     * Below API 23 permissions are granted at install, so grant is true there. Otherwise coarse
     * location is requested with request code 100 unless it is already granted, and the result
     * goes to the activity's permission callback.
     */
    private void requestLocationPermission() {
        // 请求动态权限
        boolean grant = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!grant) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(getActivity(), permissions, 100);
        }
    }

    /**
     * IF_NONE_CACHE_REQUEST serves a cached response when one exists and uses the network only
     * when it does not; onCacheSuccess sends the cached body down the same success path.
     */
    private void loadDayData() {
        ShopApi.loadWordDay(getActivity(), CacheMode.IF_NONE_CACHE_REQUEST, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                dayBean = GsonUtils.fromJson(response.body(), DayBean.class);
                // This call must run before the three loads below, because it creates the adapter
                // they write into.
                setupRecyclerView();
                // 加载日历卡片
                new CalendarTask().execute();


                loadWeather();
                loadJieQi();

                // Each word field is stored only when the whole chain down to it is non-null, so a
                // missing field leaves the previously stored value in place.
                if (dayBean != null && dayBean.getWord() != null && dayBean.getWord().getFirst_word() !=  null) {
                    SpUtil.put(getActivity(), "alc_main_shunli_yi", dayBean.getWord().getFirst_word());
                }

                if (dayBean != null && dayBean.getWord() != null && dayBean.getWord().getContent() !=  null) {
                    SpUtil.put(getActivity(), "alc_main_shunli_content", dayBean.getWord().getContent());
                }

            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                //网络有可能不好， 仍然显示.
                setupRecyclerView();
            }
        });
    }

    /**
     * Last page reported to analytics. It starts at 0 because onCreate already sent the first-page
     * event, so settling on page 0 at start sends nothing more.
     */
    private int lastPosition = 0;

    /**
     * Each call builds a new adapter from the current dayBean. It also adds another scroll
     * listener and schedules another delayed share check.
     */
    private void setupRecyclerView() {
        RecyclerView recycleView = (RecyclerView) contentView.findViewById(R.id.recycleView);


        PageSnapHelper pageSnapHelper = new PageSnapHelper();
        // Clears any fling listener left by an earlier call, so only this snap helper handles
        // flings.
        recycleView.setOnFlingListener(null);
        pageSnapHelper.attachToRecyclerView(recycleView);
        recycleView.setLayoutManager(new TopPositionLayoutManager(getActivity()));

        List<Integer> type = new ArrayList<>();
        type.add(1);
        type.add(2);
        type.add(3);

        adapter = new HomeItemAdapter(getActivity(), type, dayBean);
        recycleView.setAdapter(adapter);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int listenPosition;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only settled scrolls count, and the last visible position is taken as
                        // the current page. A value of -1 means no item is laid out.
                        listenPosition = layoutManager.findLastVisibleItemPosition();
                        Log.i("tag", "onScrollStateChanged listenPosition:" + listenPosition);

                        if (listenPosition == -1) {
                            return;
                        }


                        View targetView = layoutManager.findViewByPosition(listenPosition);
                        int height = recyclerView.getMeasuredHeight();
                        // This only logs. For example, with a height of 1000 and a top of 600
                        // (greater than 500), it logs and the position is still used below.
                        if (targetView != null && targetView.getTop() > height / 2) {
                            Log.i("tag", "dirty data");
                        }

                        // Repeated idle states on the same page send nothing. Settling on page 1
                        // twice sends the second-page event once.
                        if (lastPosition == listenPosition) {
                            return;
                        }

                        Log.i("tag", "on position change:" + listenPosition);


                        if (listenPosition == 0) {
                            ChannelUtil.onEvent(getActivity(), "V100_firstpage_into");

                        } else if (listenPosition == 1) {
                            ChannelUtil.onEvent(getActivity(), "V100_secondpage_into");
                        } else if (listenPosition == 2) {
                            ChannelUtil.onEvent(getActivity(), "V100_threepage_into");
                            // Permission is requested each time page 2 becomes the new position,
                            // and only then.
                            requestLocationPermission();
                        }
                        lastPosition = listenPosition;

                        break;
                }
            }
        });


        // Runs one second after setup. The activity check stops it if the fragment's activity is
        // no longer valid by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ContextUtil.isInvalid(getActivity())) {
                    return;
                }

                // 分享对话框显示控制，为"0"时不显示
                String showShareDialog = OnlineConfig.getInstance().getValue(getActivity(), "showShareDialog", "0");
                // Without a configured value the default "0" applies, so sharing stays off unless
                // the remote config sets something else.
                if ("0".equals(showShareDialog)) {
                    return;
                }


                String value = OnlineConfig.getInstance().getValue(getActivity(), "showDialog", "true");


                //每日弹出一次.
                // 获取存储的日期
                String day = (String) SpUtil.get(getActivity(), "show_dialog_date", "");
                // 获取当前日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String currentDay = sdf.format(new Date(System.currentTimeMillis()));

                // showDialog must be exactly "true", which is also its default. The stored day is
                // written before sharing, so the share happens at most once per calendar day; a
                // second run on the same day finds equal strings and skips.
                if ("true".equals(value) && !(day.equals(currentDay))) {
                    // 存储day
                    SpUtil.put(getActivity(), "show_dialog_date", currentDay);
                    adapter.shareDayImage();
                }
            }
        }, 1 * 1000);
    }


    /**
     * Loads the note cards for the current date off the main thread, then passes them to the
     * adapter on the main thread through the two helpers below.
     */
    private class CalendarTask extends AsyncTask<Void, Void, List<CalendarCardBean.CalendarCardKind>> {


        @Override
        protected List<CalendarCardBean.CalendarCardKind> doInBackground(Void... voids) {

            return loadCalendarCards(voids);

        }


        @Override
        protected void onPostExecute(List<CalendarCardBean.CalendarCardKind> calendarCardKinds) {

            applyCalendarCards(calendarCardKinds);

        }


        protected List<CalendarCardBean.CalendarCardKind> loadCalendarCards(Void... params) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(System.currentTimeMillis());

            return NoteDataProvider.getNotesForDateRange(getActivity(), selectedDate);
        }

        protected void applyCalendarCards(List<CalendarCardBean.CalendarCardKind> cards) {
            super.onPostExecute(cards);


            adapter.setJieriCards(cards);
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Reloads weather on each "update_weather" broadcast, and ignores broadcasts that arrive
     * before the day data has created the adapter.
     */
    private class WeatherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter == null) {
                return;
            }
            loadWeather();
        }
    }
}
