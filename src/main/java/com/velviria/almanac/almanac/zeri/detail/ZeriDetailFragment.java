/*
 * Shows the details of one date result that arrives as a serialized ResultData.Item: a title, a
 * score icon, solar and lunar date lines, star info, up to four detail rows, an optional top ad
 * and action buttons. onCreate reads the item and closes the host activity when it is absent.
 * onCreateContentView binds the views and hides buttons by type. onViewCreated then builds
 * almanacData from the item's timestamp and fills detailItems and score. The click handlers and
 * share() read those fields later, so they rely on onViewCreated having run. carouselItem, set by
 * loadTopAd, is what the ad tap uses.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.Carousel.CarouselItemListBean;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.bean.ZeriDetailItemData;
import com.velviria.almanac.almanac.zeri.view.ZeriLinkSpan;
import com.velviria.almanac.almanac.zeri.view.ZeriShareView;
import com.velviria.almanac.almanac.zeri.util.MarryAskPrefs;
import com.velviria.almanac.almanac.zeri.util.SpanBuilder;
import com.velviria.almanac.almanac.zeri.util.ZeriDisplayUtil;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.cache.DbCacheUtils;
import com.velviria.almanac.base.fragment.DatePickerFragment;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.JumpProtocol;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.system.SystemInfo;
import com.velviria.core.share.model.ShareContent;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;

/**
 * 本页面用于展示择日的内容
 */
public class ZeriDetailFragment extends DatePickerFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate. When it is null, the activity is finished and no
     * content view is built.
     */
    private ResultData.Item item; //  择日的数据

    private TextView jianyiText;
    private ImageView jianyiIcon;
    private TextView gongliText;
    private TextView nongliText;
    private TextView xiuText;
    private LinearLayout bottomContainer;
    private Button scheduleBtn;
    private Button marryBtn;   // 合婚按钮
    private Button shareBtn;
    private Button marryAskBtn;   // 结婚说按钮
    /**
     * Set in onCreate and reused for the page title, every tracking event and the share title.
     */
    private String zeriName;
    /**
     * Returned by ZeriDisplayUtil.setScoreIcon in onViewCreated, then passed to the share page and
     * to the share image.
     */
    private int score;

    private View adLayout;
    private ImageView adImage;
    /**
     * Kept by loadTopAd so that a tap on adImage can jump using its action, content and extra. It
     * stays null when no valid ad entry was parsed.
     */
    private CarouselItemListBean.CarouselItemBean carouselItem;

    /**
     * Filled in onViewCreated. showDetailItems, the share button and share() all read the rows
     * stored under the keys jishi, fangwei, liyue and xiangchong.
     */
    private ArrayMap<String, ZeriDetailItemData> detailItems = new ArrayMap<>();
    /**
     * Built from item.timeStamp in onViewCreated. The click handlers and share() read its solar
     * time.
     */
    private AlmanacData almanacData;

    public static ZeriDetailFragment newInstance(ResultData.Item item) {
        ZeriDetailFragment fragment = new ZeriDetailFragment();
        Bundle bundle = new Bundle();
        // Stored under ext_data_1, the same key onCreate reads back.
        bundle.putSerializable("ext_data_1", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递过来的择日的数据
        Bundle args = getArguments();
        if (args != null) {
            item = (ResultData.Item) args.getSerializable("ext_data_1");
        }

        // 如果没有传递择日的数据过来，则表示是非法请求，直接结束本界面
        if (item == null) {
            // Without an item there is nothing to show, so the host activity is closed.
            // onCreateContentView then returns null instead of inflating.
            getActivity().finish();
            return;
        }

        // Uses shownName when it is non-empty and falls back to name otherwise, so the title is
        // never built from an empty display name.
        zeriName = !TextUtils.isEmpty(item.zeriType.shownName) ? item.zeriType.shownName : item.zeriType.name;

        if (getActivity() instanceof AlcBaseActivity) {
            ((AlcBaseActivity) getActivity()).showTitleWithClose(zeriName + getString(R.string.almanac_zeri_detail_title_suffix));
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Matches the guard in onCreate, so no views are bound when the item was missing.
        if (item == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.almanac_zeri_detail_fragment, container, false);

        jianyiText = (TextView) rootView.findViewById(R.id.almanac_zeri_detail_jianyi_tv);
        jianyiIcon = (ImageView) rootView.findViewById(R.id.almanac_zeri_detail_jianyi_iv);
        gongliText = (TextView) rootView.findViewById(R.id.almanac_zeri_gongli_tv);
        nongliText = (TextView) rootView.findViewById(R.id.almanac_zeri_nongli_tv);
        xiuText = (TextView) rootView.findViewById(R.id.almanac_zeri_xiu_tv);
        bottomContainer = (LinearLayout) rootView.findViewById(R.id.almanac_zeri_bottom_container);
        scheduleBtn = (Button) rootView.findViewById(R.id.almanac_zeri_schedule_btn);
        marryBtn = (Button) rootView.findViewById(R.id.almanac_zeri_marry_btn);
        marryAskBtn = (Button) rootView.findViewById(R.id.almanac_zeri_marry_ask_btn);
        // 设置title
        marryAskBtn.setText(MarryAskPrefs.getButtonTitle(getActivity()));
        // 只有双人择日才显示这个按钮
        if (!item.zeriType.isDouble) {
            marryBtn.setVisibility(View.GONE);
        }

        // The ask button needs both a double type and the enabled flag from MarryAskPrefs, while
        // marryBtn above depends only on the type.
        if (!item.zeriType.isDouble || !MarryAskPrefs.isMarryAskEnabled(getActivity())) {
            marryAskBtn.setVisibility(View.GONE);
        }
        shareBtn = (Button) rootView.findViewById(R.id.almanac_zeri_share_btn);

        adLayout = rootView.findViewById(R.id.almanac_zeri_detail_ad_lay);
        // Stays hidden until loadTopAd receives a non-null bitmap, so a failed or skipped ad
        // leaves no empty slot.
        adLayout.setVisibility(View.GONE);
        adImage = (ImageView) rootView.findViewById(R.id.almanac_zeri_detail_ad_iv);

        scheduleBtn.setOnClickListener(this);
        marryBtn.setOnClickListener(this);
        marryAskBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        adImage.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Calendar date = Calendar.getInstance();
        // The timestamp is treated as milliseconds. The same Calendar instance is captured by the
        // link span below to open that day.
        date.setTimeInMillis(item.timeStamp);
        // 生成万年历数据
        almanacData = AlmanacHelper.getAlmanacData(getActivity(), date);

        jianyiText.setText(getString(R.string.alc_almanac_zeri_detail_jianyi_title, zeriName));
        // The score is kept in a field for reuse by the share button and share().
        score = ZeriDisplayUtil.setScoreIcon(jianyiIcon, almanacData, item.zeriType.name);

        SpanBuilder span = new SpanBuilder();
        ZeriDisplayUtil.appendSolarDate(getActivity(), almanacData, span);
        span.append("    ");
        // The appended link text opens the almanac page for this result's day when tapped.
        span.appendSpan(getString(R.string.alc_almanac_zeri_detail_look_hl), new ZeriLinkSpan(new ZeriLinkSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view, ZeriLinkSpan span) {
                AlmanacNavigator.openHuangli(getActivity(), date.getTimeInMillis());
            }
        }));
        gongliText.setText(span);
        // LinkMovementMethod lets clickable spans in this text react to taps; without it the link
        // text would not respond.
        gongliText.setMovementMethod(LinkMovementMethod.getInstance());
        gongliText.setHighlightColor(0xff666666);
        // One builder serves all three lines and is cleared after each setText, so each line
        // starts from empty content.
        span.clear();

        ZeriDisplayUtil.appendLunarDate(getActivity(), almanacData, span);
        nongliText.setText(span);
        span.clear();

        ZeriDisplayUtil.appendStarInfo(getActivity(), item, span);
        xiuText.setText(span);
        span.clear();

        // Cleared before filling so that a repeated onViewCreated does not keep rows from an
        // earlier pass.
        detailItems.clear();
        ZeriDisplayUtil.putJishi(true, getActivity(), almanacData, detailItems);
        ZeriDisplayUtil.putFangwei(true, getActivity(), almanacData, detailItems);
        ZeriDisplayUtil.putLiyue(getActivity(), item, detailItems);
        ZeriDisplayUtil.putXiangchong(getActivity(), almanacData, zeriName, item.zeriType.isDouble, detailItems);

        // Must run after the four put calls, because it only reads what they stored.
        showDetailItems();

        // 加载顶部广告
        loadTopAd();
    }

    /**
     * 加载顶部广告
     */
    private void loadTopAd() {
        CacheEntry record = null;
        // The type name is compared with two spellings. Either match uses the zeri_top_ad cache
        // record, and every other type uses zeri_detail_other.
        if ("装修".equals(item.zeriType.name) || "裝修".equals(item.zeriType.name)) {
            record = DbCacheUtils.getRecord(getActivity(), "zeri_top_ad");
        } else {
            record = DbCacheUtils.getRecord(getActivity(), "zeri_detail_other");
        }

        // A missing or empty cached value means no ad, and the layout stays hidden.
        if (record == null || TextUtils.isEmpty(record.getValue())) {
            return;
        }

        try {
            carouselItem = GsonUtils.getGson().fromJson(record.getValue(), CarouselItemListBean.CarouselItemBean.class);
            if (carouselItem == null) {
                return;
            }
            // Start and end are compared in seconds. With startAt 100 and endAt 200, the ad shows
            // for current 100 through 199 but not at 200.
            long current = System.currentTimeMillis() / 1000;
            if (carouselItem.getStartAt() > current || carouselItem.getEndAt() <= current) {
                return;
            }
            // A status of 0 turns the entry off even inside its time window.
            if (carouselItem.getStatus() == 0) {
                return;
            }

            String img = carouselItem.getImg();
            // Only URLs beginning with http are loaded; this prefix also matches https.
            if (TextUtils.isEmpty(img) || !img.startsWith("http")) {
                return;
            }

            ImageLoaderHelper.getInstance().loadImage(img, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The layout is revealed only together with an actual bitmap.
                    if (loadedImage != null) {
                        adLayout.setVisibility(View.VISIBLE);
                        adImage.setImageBitmap(loadedImage);
                    }
                }
            });
        } catch (Exception e) {
            // 广告数据有误时不显示广告
        }
    }

    /**
     * 显示详细数据内容
     */
    private void showDetailItems() {
        // When no rows were produced, the container is left exactly as it is.
        if (detailItems.size() <= 0) {
            return;
        }
        // Cleared first so that running this again does not duplicate rows.
        bottomContainer.removeAllViews();

        // Rows are added in this fixed order regardless of the map's insertion order. Entries
        // under any other key are never shown.
        ZeriDetailItemData jishi = detailItems.get("jishi");
        if (jishi != null) {
            addDetailItem(jishi);
        }
        ZeriDetailItemData fangwei = detailItems.get("fangwei");
        if (fangwei != null) {
            addDetailItem(fangwei);
        }
        ZeriDetailItemData liyue = detailItems.get("liyue");
        if (liyue != null) {
            addDetailItem(liyue);
        }
        ZeriDetailItemData xiangchong = detailItems.get("xiangchong");
        if (xiangchong != null) {
            addDetailItem(xiangchong);
        }
    }

    /**
     * 添加详情
     *
     * @param data {@link ZeriDetailItemData}
     */
    private void addDetailItem(ZeriDetailItemData data) {
        // bottomContainer serves only as the parent for layout params here (attach is false). The
        // view is then appended at the end, so the call order decides the row order.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.almanac_zeri_detail_item, bottomContainer, false);
        TextView titleText = (TextView) view.findViewById(R.id.almanac_zeri_detail_title_tv);
        TextView contentText = (TextView) view.findViewById(R.id.almanac_zeri_detail_content_tv);

        titleText.setText(data.getTitle());
        contentText.setText(data.getDetail());

        bottomContainer.addView(view, bottomContainer.getChildCount());
    }

    @Override
    public void onClick(View v) {
        if (v == scheduleBtn) { // 添加到日程
            EventTracker.onZeriDetailRichQ(getActivity(), zeriName);
            Bundle data = new Bundle();
            // The bundle holds a true flag, the day's solar time and zeriName under ext_data_1 to
            // ext_data_3 for the add page.
            data.putBoolean("ext_data_1", true);
            data.putLong("ext_data_2", almanacData.solar.getTimeInMillis());
            data.putString("ext_data_3", zeriName);
            NoteNavigator.openAddRichengWithBundle(getActivity(), data);
        } else if (v == marryBtn) { // 跳转到合婚页面
            EventTracker.onZeriDetailHunjiashu(getActivity());
            // These are saved times. A value of zero or less, for example when nothing was stored,
            // falls back to the current time, so the page always receives two positive times.
            long male = PreferenceUtils.getLongValue(getActivity(), "key_zeri_male");
            long female = PreferenceUtils.getLongValue(getActivity(), "key_zeri_famale");
            if (male <= 0) {
                male = System.currentTimeMillis();
            }
            if (female <= 0) {
                female = System.currentTimeMillis();
            }
            AlmanacNavigator.openHuangjiaAddition(getActivity(), male, female, almanacData.solar.getTimeInMillis());
        } else if (v == shareBtn) {
            EventTracker.onZeriDetailZhengming(getActivity(), zeriName);
            // 跳转到分享界面
            Bundle data = new Bundle();
            // ext_data is always true here. ZeriShareFragment reads it as isDouble, which picks
            // its fillDetails mode and its logged event.
            data.putBoolean("ext_data", true);
            data.putString("ext_data_1", zeriName + getString(R.string.almanac_zeshi_detail_title_suffix));
            data.putLong("ext_data_2", almanacData.solar.getTimeInMillis());
            data.putInt("ext_data_3", score);

            // Only rows that are present are serialized, under the same keys ZeriShareFragment
            // reads back.
            ZeriDetailItemData data1 = detailItems.get("jishi");
            if (data1 != null) {
                data.putSerializable("jishi", data1);
            }
            ZeriDetailItemData data2 = detailItems.get("fangwei");
            if (data2 != null) {
                data.putSerializable("fangwei", data2);
            }
            ZeriDetailItemData data3 = detailItems.get("liyue");
            if (data3 != null) {
                data.putSerializable("liyue", data3);
            }
            ZeriDetailItemData data4 = detailItems.get("xiangchong");
            if (data4 != null) {
                data.putSerializable("xiangchong", data4);
            }
            AlmanacNavigator.openZeriShare(getActivity(), data);
        } else if (v == adImage) {
            EventTracker.onZrAd(getActivity(), zeriName);
            // carouselItem is null when parsing in loadTopAd failed or no record existed.
            if (carouselItem != null) {
                JumpProtocol.GotoParams params = new JumpProtocol.GotoParams();
                params.setActionType(carouselItem.getAction());
                params.setActionContent(carouselItem.getContent());
                params.setZeriItemExtra(carouselItem.getZeriItemExtra());
                JumpProtocol.jump(getActivity(), params);
            }
        } else if (v == marryAskBtn) {
            EventTracker.onZeriMarryAsk(getActivity(), "结婚说");
            // The URL comes from MarryAskPrefs.buildUrl and opens in the app's web page.
            WebNavigator.openWebUrl(MarryAskPrefs.buildUrl(getActivity()));
        }
    }

    /**
     * 分享
     */
    public void share() {
        // 设置数据
        ZeriShareView shareView = new ZeriShareView(getActivity());
        // 设置宽高
        int[] screenSize = SystemInfo.getScreenSize(getActivity());
        // Screen width and height are wrapped as EXACTLY measure specs and set as the layout
        // params of a new share view. That view is never attached and is filled like the share
        // page, always with the double flag true.
        int width = View.MeasureSpec.makeMeasureSpec(screenSize[0], View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(screenSize[1], View.MeasureSpec.EXACTLY);
        shareView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        shareView.setScore(score);
        shareView.setTitleText(zeriName + getString(R.string.almanac_zeshi_detail_title_suffix));
        shareView.setDate(almanacData);
        shareView.fillDetails(true, detailItems);

        ShareContent shareContent = new ShareContent();
        // The rendered bitmap is the only content handed to ShareUtil.
        Bitmap bitmap = shareView.createBitmap();
        shareContent.bitmap = bitmap;
        ShareUtil.shareContent(getActivity(), shareContent);
    }
}
