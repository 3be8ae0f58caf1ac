/*
 * Feeds the home list, whose items are plain integers that double as view types: 1 binds the day
 * card, 2 the shareable day card, and 3 a panel with a JieQiView, weather views and a nested card
 * list. Data other than the list comes from the constructor and from chained setters that only
 * swap field references, so new values appear only when an item is next bound. Binding type 1 also
 * remembers its DayView, which shareDayImage later captures. Every share action hides part of a
 * view, posts the capture a few milliseconds later, opens the share dialog and then restores the
 * view.
 */
package com.velviria.almanac.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.velviria.almanac.base.bean.CalendarCardBean;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.calendar.CalendarNavigator;
import com.velviria.almanac.main.activity.PhotoUserIntroduceActivity;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.bean.JieQiBean;
import com.velviria.almanac.main.util.ShareCardUtil;
import com.velviria.almanac.main.view.DayShareView;
import com.velviria.almanac.main.view.DayView;
import com.velviria.almanac.main.view.JieQiView;
import com.velviria.almanac.main.view.WeatherView;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.weather.WeatherRouter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.ViewClickListener;

/**
 * 历主页
 *
 */
public class HomeItemAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private Activity activity;
    private DayBean dayBean;
    private JieQiBean jieQiBean;
    /**
     * Set each time a type-1 item is bound and null until then, which makes shareDayImage return
     * without doing anything.
     */
    private DayView dayView;
    /**
     * These lists start empty, so binding type 3 before any setter runs shows the fallback text
     * view and no card list instead of failing on a null list.
     */
    private List<WeatherDaliy> weatherList = new ArrayList<>();
    private List<CityInfo> cityList = new ArrayList<>();
    private List<CalendarCardBean.CalendarCardKind> jieriCards = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        bindItem(helper, item);
    }

    public HomeItemAdapter(Activity activity, @Nullable List<Integer> data, DayBean dayBean) {
        super(data);
        this.activity = activity;
        this.dayBean = dayBean;


        // Each list element is returned unchanged as its view type, so the data list decides which
        // layouts appear and in what order; for example data [1, 2, 3] gives the day card, then
        // the share card, then the panel.
        setMultiTypeDelegate(new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer integer) {
                return toItemType(integer);

            }

            // the list items are the view types themselves
            protected int toItemType(Integer integer) {
                return integer;
            }
        });

        // Only types 1, 2 and 3 have layouts, and the switch in bindItem matches these same
        // numbers, so adding a type means changing both places.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.main_huangli_home_fragment)
                .registerItemType(2, R.layout.main_huangli_share_fragment)
                .registerItemType(3, R.layout.main_huangli_card_fragment);
    }

    protected void bindItem(BaseViewHolder holder, Integer item) {
        // The holder's view type equals the integer item, through the delegate set in the
        // constructor.
        switch (holder.getItemViewType()) {
            case 1:
                final DayView dayItem = holder.getView(R.id.dayview);
                dayItem.updateContent(activity, dayBean);
                dayView = dayItem;
                ImageView ss = holder.getView(R.id.iv_share);
                ss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChannelUtil.onEvent(activity, "V100_firstpage_share");
                        // The title is hidden only for the capture and shown again after the
                        // dialog opens, so the shared bitmap leaves it out while the screen keeps
                        // it.
                        dayItem.setIsShowTitle(false);

                        // Posting the capture 20 ms later gives the view a chance to redraw
                        // without the title first; capturing right away could still include it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap shareBitmap = ShareCardUtil.captureView(dayItem);
                                // The last argument is 0 for the day card and 1 for the share
                                // card; ShareCardUtil decides what it selects.
                                ShareCardUtil.showShareDialog(activity, dayBean, shareBitmap, 0);
                                dayItem.setIsShowTitle(true);
                            }
                        }, 20);
                    }
                });

                ImageView ishuangli = holder.getView(R.id.iv_huangli);
                ishuangli.setOnClickListener(new ViewClickListener() {


                    @Override
                    protected void onViewClick(View view) {
                        CalendarNavigator.openCalendarMain(activity);
                        ChannelUtil.onEvent(activity, "V100_firstpage_into_calendar");
                    }
                });
                // The intro page opens on tap only when the first image has a non-empty id; each
                // null check guards one level of the nested bean, and a null dayBean leaves the
                // card without this listener.
                if (dayBean != null && dayBean.getWord() != null && dayBean.getWord().getFirst_images() != null && !TextUtils.isEmpty(dayBean.getWord().getFirst_images().getWord_image_id())) {
                    dayItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChannelUtil.onEvent(activity, "V100_firstpage_introduce");
                            Intent in = new Intent(activity, PhotoUserIntroduceActivity.class);
                            // The whole DayBean goes as an extra; index 1 here pairs with the
                            // first-image check, as index 2 below pairs with the second-image
                            // check.
                            in.putExtra("data", dayBean);
                            in.putExtra("index", 1);
                            activity.startActivity(in);
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                }

                break;
            case 2:
                final DayShareView dayShareView = holder.getView(R.id.dayShareView);
                dayShareView.updateContent(activity, dayBean);
                ImageView ss2 = holder.getView(R.id.iv_share2);
                ss2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelUtil.onEvent(activity, "V100_secondpage_share");

                        // Same hide, capture, dialog and restore sequence as the day card, but the
                        // text is hidden instead of the title.
                        dayShareView.setIsShowText(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap shareBitmap = ShareCardUtil.captureView(dayShareView);
                                ShareCardUtil.showShareDialog(activity, dayBean, shareBitmap, 1);
                                dayShareView.setIsShowText(true);
                            }
                        }, 20);


                    }
                });
                if (dayBean != null && dayBean.getWord() != null && dayBean.getWord().getSecond_images() != null && !TextUtils.isEmpty(dayBean.getWord().getSecond_images().getWord_image_id())) {
                    dayShareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChannelUtil.onEvent(activity, "V100_firstpage_introduce");
                            Intent in = new Intent(activity, PhotoUserIntroduceActivity.class);
                            in.putExtra("data", dayBean);
                            in.putExtra("index", 2);
                            activity.startActivity(in);
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                }
                break;
            case 3:
                JieQiView jieQiView1 = holder.getView(R.id.jieqiView);
                // The JieQiView is filled only when the bean, its terms and their content are
                // present; otherwise it keeps whatever it showed before.
                if (jieQiBean != null && jieQiBean.getTerms() != null && jieQiBean.getTerms().getContent() != null) {
                    jieQiView1.setData(activity, jieQiBean.getTerms().getImages().getLarge(), jieQiBean.getTerms().getUrl());
                }


                TextView tianqi = holder.getView(R.id.tv_tianqi);
                WeatherView weatherView = holder.getView(R.id.weatherView);
                tianqi.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // 打开天气主页
                        WeatherRouter.openDetail(activity, true, "");
                    }
                });
                weatherView.setOnClickListener(new ViewClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        WeatherRouter.openDetail(activity, true, "");
                    }
                });
                // With no cities the text view stands in for the weather view; both open the same
                // weather detail page, so either state still leads there.
                if (cityList.isEmpty()) {
                    weatherView.setVisibility(View.GONE);
                    tianqi.setVisibility(View.VISIBLE);
                } else {
                    weatherView.setVisibility(View.VISIBLE);
                    tianqi.setVisibility(View.GONE);
                }
                if (weatherList.size() > 0) {
                    // The weather view gets the whole forecast list and the first city's name.
                    weatherView.setWeatherData(activity, weatherList, cityList.get(0).city);
                }
                RecyclerView rv = holder.getView(R.id.rv_jieri);
                // A new layout manager is set on every bind of this item.
                rv.setLayoutManager(new LinearLayoutManager(activity));
                // The nested adapter is rebuilt on each bind and only when cards exist; with none,
                // the nested list keeps any adapter it already had, or stays empty.
                if (jieriCards.size() > 0) {
                    BaseQuickAdapter adapter = new BaseQuickAdapter<CalendarCardBean.CalendarCardKind, BaseViewHolder>(R.layout.alc_card_fragment_jieri_item, jieriCards) {
                        @Override
                        protected void convert(BaseViewHolder helper, CalendarCardBean.CalendarCardKind item) {
                            bindCard(helper, item);
                        }

                        protected void bindCard(BaseViewHolder holder, CalendarCardBean.CalendarCardKind item) {
                            holder.setText(R.id.tv_title, item.getContent());
                            holder.setText(R.id.tv_str, item.getTimeStr());
                            // The card's data is cast to JieriJieqi, and a null value leaves the
                            // date text unset.
                            JieriJieqi jieri = (JieriJieqi) item.getData();
                            SimpleDateFormat s = new SimpleDateFormat("MM月dd日");
                            if (jieri != null) {
                                // The timestamp is in seconds; multiplying by 1000L gives the
                                // milliseconds Date needs, in long arithmetic, and the pattern
                                // prints only month and day.
                                String dataStr = s.format(new Date(jieri.getTimestamp() * 1000L));
                                holder.setText(R.id.tv_date, dataStr);
                            }
                        }
                    };
                    rv.setAdapter(adapter);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Lets callers outside the list share the day card: it returns early if no type-1 item has
     * been bound, and otherwise runs the same hide, capture, dialog and restore steps with a 50 ms
     * delay.
     */
    public void shareDayImage() {
        if (dayView == null)
            return;

        dayView.setIsShowTitle(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap shareBitmap = ShareCardUtil.captureView(dayView);
                ShareCardUtil.showShareDialog(activity, dayBean, shareBitmap, 0);
                dayView.setIsShowTitle(true);
            }
        }, 50);
    }

    /**
     * Each setter replaces the reference and returns this so calls can be chained; none of them
     * refreshes the list.
     */
    public HomeItemAdapter setJieQiBean(JieQiBean jieQiBean) {
        this.jieQiBean = jieQiBean;
        return this;
    }

    public HomeItemAdapter setWeatherList(List<WeatherDaliy> weatherList) {
        this.weatherList = weatherList;
        return this;
    }

    public HomeItemAdapter setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
        return this;
    }

    public HomeItemAdapter setJieriCards(List<CalendarCardBean.CalendarCardKind> jieriCards) {
        this.jieriCards = jieriCards;
        return this;
    }
}
