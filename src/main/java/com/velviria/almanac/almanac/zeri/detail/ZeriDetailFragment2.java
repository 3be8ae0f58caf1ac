/*
 * Shows a detail screen for one chosen activity type on one date: a score icon, the solar date
 * with a days-ahead count, lucky hours and directions, optional hexagram advice from the server,
 * and the next four days that suit the activity. onCreate reads the type and time from the
 * arguments, and onViewCreated builds AlmanacData for that time and passes it to bindAlmanac.
 * bindAlmanac fills local entries into the shared detailItems map, renders them, and for
 * non-double types starts the advice request and a background lucky-day search. Both background
 * results land back on the view later. detailItems is also read by share and onClick, so advice
 * appears in shared content only once it has arrived.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.zeri.bean.ZeriDetailItemData;
import com.velviria.almanac.almanac.zeri.util.SpanBuilder;
import com.velviria.almanac.almanac.zeri.util.ZeriDisplayUtil;
import com.velviria.almanac.almanac.zeri.view.ZeriShareView;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.fragment.DatePickerFragment;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.system.SystemInfo;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.base.http.HttpCallback;
import com.velviria.core.share.callback.ShareListener;
import com.velviria.core.share.model.ShareContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import android.os.AsyncTask;

import org.json.JSONObject;

public class ZeriDetailFragment2 extends DatePickerFragment implements View.OnClickListener {

    /**
     * Packs the type under "ext_data" and the time under "ext_data_2", the same keys onCreate
     * reads back.
     */
    public static ZeriDetailFragment2 newInstance(ZeriType type, long calTime) {
        ZeriDetailFragment2 fragment = new ZeriDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_data", type);
        bundle.putLong("ext_data_2", calTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ZeriType zeriType;
    private String titleName;
    private long timeMillis;

    /**
     * Holds one AlmanacData per lucky-day tile in tile order; onClick opens a lucky day only when
     * exactly four are held.
     */
    private ArrayList<AlmanacData> luckyDays = new ArrayList<>(4);
    /**
     * Caches tile text views keyed by slot index plus a digit 1 to 3, so "21" is the first view of
     * slot 2; each view is looked up by resource name only once.
     */
    private ArrayMap<String, TextView> dayTextViews = new ArrayMap<>(12);

    private TextView suggestionText;
    private ImageView suggestionIcon;
    /**
     * Set from setScoreIcon in bindAlmanac; it picks the assess level in requestGuaAdvice and is
     * passed on to the share view and share page.
     */
    private int score;

    private TextView solarDateText;

    private LinearLayout bottomContainer;
    private TextView guaDescText;

    private Button scheduleButton;
    private Button shareButton;
    private TextView feedbackText;
    private TextView moreText;
    private View luckyDay0View;
    private View luckyDay1View;
    private View luckyDay2View;
    private View luckyDay3View;

    private AlmanacData almanacData;

    /**
     * Keys "jishi" and "fangwei" are filled locally, while "guaxiang" and "guaxiang2" come from
     * the advice response.
     */
    private ArrayMap<String, ZeriDetailItemData> detailItems = new ArrayMap<>();
    /**
     * Nothing shown here sets this above 0, and the search skips the zodiac clash check unless the
     * birthday is greater than 0.
     */
    private long birthTimeMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            zeriType = (ZeriType) args.getSerializable("ext_data");
            // Falls back to the current time when the arguments carry no time.
            timeMillis = args.getLong("ext_data_2", System.currentTimeMillis());
        }

        // Without a type the host activity is finished; titleName stays null, and onViewCreated
        // checks zeriType again before binding.
        if (zeriType == null) {
            getActivity().finish();
            return;
        }

        // Prefers the display name and falls back to the plain name when it is empty.
        titleName = !TextUtils.isEmpty(zeriType.shownName) ? zeriType.shownName : zeriType.name;

        if (getActivity() instanceof AlcBaseActivity) {
            AlcBaseActivity baseActivity = (AlcBaseActivity) getActivity();
            baseActivity.showTitleWithClose(titleName);
        }
    }

    @Override
    public View onCreateView8(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.almanac_zeshi_special_fragment, container, false);

        suggestionText = view.findViewById(R.id.almanac_zeri_detail_jianyi_tv);
        suggestionIcon = view.findViewById(R.id.almanac_zeri_detail_jianyi_iv);

        solarDateText = view.findViewById(R.id.almanac_zeri_gongli_tv);

        // 卦象建议,吉时,方位 item添加的容器
        bottomContainer = view.findViewById(R.id.almanac_zeri_bottom_container);
        guaDescText = view.findViewById(R.id.almanac_zeri_gua_desc_tv);

        scheduleButton = view.findViewById(R.id.almanac_zeri_schedule_btn);
        shareButton = view.findViewById(R.id.almanac_zeri_share_btn);
        scheduleButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        feedbackText = view.findViewById(R.id.almanac_zeri_feddback_btn);
        // setFlags replaces every paint flag, so anti-aliasing is set again together with the
        // underline.
        feedbackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        feedbackText.setOnClickListener(this);

        moreText = view.findViewById(R.id.almanac_zeri_special_more_tv);
        moreText.setOnClickListener(this);

        luckyDay0View = view.findViewById(R.id.almanac_zeri_special_blay0);
        luckyDay1View = view.findViewById(R.id.almanac_zeri_special_blay1);
        luckyDay2View = view.findViewById(R.id.almanac_zeri_special_blay2);
        luckyDay3View = view.findViewById(R.id.almanac_zeri_special_blay3);

        luckyDay0View.setOnClickListener(this);
        luckyDay1View.setOnClickListener(this);
        luckyDay2View.setOnClickListener(this);
        luckyDay3View.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (zeriType == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        AlmanacData data = AlmanacHelper.getAlmanacData(getActivity(), calendar);

        bindAlmanac(data);
    }

    /**
     * Fills the top half from the given data, then renders the local detail entries before any
     * network or background work starts, so the screen is usable while those run.
     */
    private void bindAlmanac(AlmanacData data) {
        almanacData = data;

        suggestionText.setText(getString(R.string.alc_almanac_zeshi_detail_jianyi_title, titleName));
        score = ZeriDisplayUtil.setScoreIcon(suggestionIcon, almanacData, zeriType.name);

        SpanBuilder builder = new SpanBuilder();
        ZeriDisplayUtil.appendSolarDate(getActivity(), almanacData, builder);

        long nowTimeMillis = System.currentTimeMillis();
        if (!DateUtils.isSameDay(timeMillis, nowTimeMillis)) {
            // Divides by milliseconds per day and rounds up. For example, 36 hours ahead gives
            // 1.5, which becomes 2. A past date gives a negative value that ceil moves toward
            // zero, so -1.5 becomes -1. Same-day dates skip this suffix entirely.
            float numOfDay = (timeMillis - nowTimeMillis) / (24.0f * 3600 * 1000);
            int numOfDayInt = (int) Math.ceil(numOfDay);

            builder.append("    ");
            builder.append("(");
            builder.appendSpan(String.valueOf(numOfDayInt)
                    , new ForegroundColorSpan(getResources().getColor(R.color.almanac_huangli_zeri_text_btn_color)));
            builder.append("天之后)");
        }
        solarDateText.setText(builder);
        builder.clear();

        // Cleared before refilling so a second bind drops old entries, including any earlier
        // server advice.
        detailItems.clear();

        // 吉时,吉方
        ZeriDisplayUtil.putJishi(false, getActivity(), data, detailItems);
        ZeriDisplayUtil.putFangwei(false, getActivity(), data, detailItems);

        showDetailItems();

        // Stays hidden unless the advice response supplies a "guaxiang2" entry.
        guaDescText.setVisibility(View.GONE); // 藏起来, 接口返回结果再显示

        // Double types stop here, so there is no advice request and no lucky-day search; the tiles
        // stay empty and luckyDays never reaches four, so tile taps do nothing.
        if (zeriType.isDouble) {
            return;
        }

        requestGuaAdvice();

        searchLuckyDays(data.solar.getTimeInMillis());
    }

    /**
     * Rebuilds the container in a fixed order: guaxiang, then jishi, then fangwei; guaxiang2 goes
     * to the separate description view instead. It runs once after the local fill and again when
     * advice arrives, and removeAllViews keeps the rows from doubling. An empty map leaves the
     * container untouched.
     */
    private void showDetailItems() {
        if (detailItems.size() > 0) {
            bottomContainer.removeAllViews();

            ZeriDetailItemData data = detailItems.get("guaxiang");
            if (data != null) {
                addDetailItem(data);
            }

            data = detailItems.get("jishi");
            if (data != null) {
                addDetailItem(data);
            }

            data = detailItems.get("fangwei");
            if (data != null) {
                addDetailItem(data);
            }

            data = detailItems.get("guaxiang2");
            if (data != null) {
                guaDescText.setVisibility(View.VISIBLE);
                guaDescText.setText(data.getTitle() + "\n" + data.getDetail());
            }
        }
    }

    private void addDetailItem(ZeriDetailItemData dataItem) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.almanac_zeri_detail_item, bottomContainer, false);

        TextView titleTv = item.findViewById(R.id.almanac_zeri_detail_title_tv);
        TextView contentTv = item.findViewById(R.id.almanac_zeri_detail_content_tv);
        titleTv.setText(dataItem.getTitle());
        contentTv.setText(dataItem.getDetail());

        // Appending at the current child count keeps rows in the order showDetailItems adds them.
        bottomContainer.addView(item, bottomContainer.getChildCount());
    }

    private void requestGuaAdvice() {
        // Maps the score to an assess level: above 20 gives 1, 1 to 20 gives 2, 0 gives 3, and
        // negative gives 4. For example, a score of 15 sends 2.
        int assess = 1;
        if (score < 0) {
            assess = 4;
        } else if (score == 0) {
            assess = 3;
        } else if (score <= 20) {
            assess = 2;
        }

        // The date is sent in seconds, not milliseconds.
        AlmanacApi.requestAdvice(getActivity(), false, titleName, almanacData.solar.getTimeInMillis() / 1000, assess, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The response can arrive after the screen is gone, so it is dropped when there is
                // no activity, the activity is finishing, or the body is empty.
                if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(s)) {
                    return;
                }

                try {
                    final JSONObject json = new JSONObject(s);
                    // getJSONObject throws when "guaxiang" is missing and the catch below swallows
                    // it, while optString yields an empty string for missing fields.
                    final JSONObject guaxiang = json.getJSONObject("guaxiang");
                    String title = getString(R.string.alc_almanac_zeri_guaadvice_title);
                    String detail = guaxiang.optString("gua_advice");

                    String detailTitle = guaxiang.optString("gua_title");
                    String detailDes = guaxiang.optString("gua_des");

                    // All three fields must be non-empty; otherwise only the local jishi and
                    // fangwei rows remain.
                    if (!TextUtils.isEmpty(detail) && !TextUtils.isEmpty(detailTitle) && !TextUtils.isEmpty(detailDes)) {
                        ZeriDetailFragment2.this.detailItems.put("guaxiang", new ZeriDetailItemData(title, detail));
                        ZeriDetailFragment2.this.detailItems.put("guaxiang2", new ZeriDetailItemData(detailTitle, detailDes));

                        showDetailItems();
                    }

                } catch (Exception e) {
                    // 解析失败时忽略
                }
            }
        });
    }

    private void searchLuckyDays(long startTimeMillis) {
        // Arguments go in as Object varargs in the order type, start time, birth time, which must
        // match the casts in computeLuckyDays.
        new LuckyDaySearchTask(getActivity()).execute(zeriType, startTimeMillis, birthTimeMillis);
    }

    private class LuckyDaySearchTask extends AsyncTask<Object, Void, long[]> {
        /**
         * A weak reference, so the running task does not keep a closed activity alive; every step
         * re-checks it.
         */
        WeakReference<Activity> activityRef;

        public LuckyDaySearchTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Walks forward one day at a time from the day after the start and keeps up to four dates
         * whose "yi" text contains the type name. The loop has no day limit and ends once four are
         * found or the activity is gone or finishing. It returns null if the activity is already
         * gone before it starts.
         */
        protected long[] computeLuckyDays(Object... params) {
            if (activityRef.get() == null) {
                return null;
            }

            if (activityRef.get().isFinishing()) {
                return null;
            }

            long maxCount = 4;
            // The fixed length of 4 is what onPostExecute checks before showing results.
            long[] luckyDays = new long[(int) maxCount];

            ZeriType type = (ZeriType) params[0];
            long startTimeMillis = (long) params[1];

            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(startTimeMillis);

            // with birthday check
            long birthday = (long) params[2];
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTimeInMillis(birthday);

            // 从第二天开始计算幸运日
            tempCal.add(Calendar.DATE, 1);
            int count = 0;
            while (count < maxCount && activityRef.get() != null && !activityRef.get().isFinishing()) {

                AlmanacData data = AlmanacHelper.getAlmanacData(activityRef.get(), tempCal, false);

                // 属相冲突
                if (birthday > 0 && (data.animal + 6) % 12 == Lunar.getAnimalIndex(birthCal.get(Calendar.YEAR))) {
                    tempCal.add(Calendar.DATE, 1);
                    continue;
                }

                String name = type.name;
                // For the type whose name equals this literal, the text matched against the "yi"
                // data is a fixed entry of a string array instead of the type name.
                if (name.equals("\u88c5\u4fee")) {
                    name = activityRef.get().getResources().getStringArray(R.array.almanac_yiji_list)[46]; // 装修时, 换用宜忌列表中的名称
                }
                String yiji = data.yidata.toString();
                if (!TextUtils.isEmpty(yiji)) {
                    // The match is a plain substring test on the whole "yi" string.
                    if (yiji.contains(name) && count < maxCount) {
                        luckyDays[count] = tempCal.getTimeInMillis();
                        count++;
                    }
                }

                // Advances after every checked day, whether it matched or not, so each date is
                // examined once.
                tempCal.add(Calendar.DATE, 1);
            }

            return luckyDays;
        }

        @Override
        protected void onPostExecute(long[] luckyDays) {
            if (activityRef.get() == null) {
                return;
            }

            if (activityRef.get().isFinishing()) {
                return;
            }

            if (luckyDays == null || luckyDays.length != 4) {
                return;
            }

            showLuckyDays(luckyDays);
        }

        @Override
        protected long[] doInBackground(Object[] objects) {
            return computeLuckyDays(objects);
        }
    }

    /**
     * For each slot, recomputes the day's AlmanacData and stores it so tile taps can read it. It
     * then fills three views whose ids are built as "almanac_zeri_special_btv" plus the slot plus
     * 1, 2 or 3.
     */
    private void showLuckyDays(long[] luckyDays) {
        AlmanacData data;
        Calendar tempCal = Calendar.getInstance();

        // Cleared first so list index i matches tile i.
        this.luckyDays.clear();

        for (int i = 0; i < luckyDays.length; i++) {
            String sd = String.valueOf(i);
            String startDateViewId = sd + "1";
            String numDateViewId = sd + "2";
            String solarDateViewId = sd + "3";

            tempCal.setTimeInMillis(luckyDays[i]);

            // get almanac
            data = AlmanacHelper.getAlmanacData(getActivity(), tempCal);
            this.luckyDays.add(data);

            // find views
            TextView startDateView = dayTextViews.get(startDateViewId);
            TextView numDateView = dayTextViews.get(numDateViewId);
            TextView solarDateView = dayTextViews.get(solarDateViewId);

            if (startDateView == null) {
                // Resolves the id from its name at run time; for slot 2 this looks up
                // "almanac_zeri_special_btv21".
                startDateView = getView().findViewById(ResourceUtils.getIdResourceId(getActivity(), "almanac_zeri_special_btv" + startDateViewId));
                dayTextViews.put(startDateViewId, startDateView);
            }

            if (numDateView == null) {
                numDateView = getView().findViewById(ResourceUtils.getIdResourceId(getActivity(), "almanac_zeri_special_btv" + numDateViewId));
                dayTextViews.put(numDateViewId, numDateView);
            }

            if (solarDateView == null) {
                solarDateView = getView().findViewById(ResourceUtils.getIdResourceId(getActivity(), "almanac_zeri_special_btv" + solarDateViewId));
                dayTextViews.put(solarDateViewId, solarDateView);
            }

            // bind values
            String lunarDate = data.lunarMonthStr + data.lunarDayStr;
            // The month is shown one higher than stored, so a stored 0 displays as 1.
            String solarDate = data.solarYear + "年" + (data.solarMonth + 1) + "月";
            startDateView.setText(lunarDate + "\n" + solarDate);

            numDateView.setText(String.valueOf(data.solarDay));

            // Uses the first three characters of weekCNStr joined by slashes, so the string must
            // be at least three characters long.
            String solarWeekDay = data.weekCNStr.charAt(0) + "/" + data.weekCNStr.charAt(1) + "/" + data.weekCNStr.charAt(2);
            solarDateView.setText(solarWeekDay);
        }
    }

    /**
     * Builds an off-screen share view sized to the screen and fills it with the score, title, date
     * and the current detailItems. It renders that view to a bitmap and hands it to ShareUtil. The
     * share button in onClick opens a separate share page instead of calling this method.
     */
    public void share() {
        ZeriShareView shareView = new ZeriShareView(getActivity());
        int[] screenSize = SystemInfo.getScreenSize(getActivity());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize[0], View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize[1], View.MeasureSpec.EXACTLY);
        shareView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, heightSpec));
        shareView.setScore(score);
        shareView.setTitleText(titleName + getString(R.string.almanac_zeshi_detail_title_suffix));
        shareView.setDate(almanacData);
        shareView.fillDetails(false, detailItems);

        ShareContent content = new ShareContent();
        content.bitmap = shareView.createBitmap();

        ShareUtil.share(getActivity(), content, new ShareListener() {

            @Override
            public void onStart(Platform platform) {

            }

            @Override
            public void onSuccess(Platform platform) {
                // On success, records a user info code and completes a mission through
                // MissionManager before showing the toast.
                UserInfoProvider.saveUserInfo(getActivity(), "403");
                MissionManager.getInstance(getActivity()).completeMission(21);
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Platform platform) {
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, Throwable throwable) {

            }

        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity against the fields bound in onCreateView8.
        if (view == scheduleButton) {
            // 日程
            EventTracker.onBanshiIconRichQ(getActivity(), titleName);
            Bundle data = new Bundle();
            // These keys are what the note screen reads: a flag, the date in milliseconds, and the
            // title.
            data.putBoolean("ext_data_1", true);
            data.putLong("ext_data_2", almanacData.solar.getTimeInMillis());
            data.putString("ext_data_3", titleName);
            NoteNavigator.openAddRichengWithBundle(getActivity(), data);

        } else if (view == shareButton) {
            // 分享, 跳转到具体的分享内嵌页
            EventTracker.onBanshiIconZhengming(getActivity(), titleName);

            Bundle bundle = new Bundle();
            bundle.putBoolean("ext_data", false);
            bundle.putString("ext_data_1", titleName + getString(R.string.almanac_zeshi_detail_title_suffix));
            bundle.putLong("ext_data_2", almanacData.solar.getTimeInMillis());
            bundle.putInt("ext_data_3", score);
            // Only present entries are put in the bundle, so the share page gets advice only if
            // the response had already arrived when the button was tapped.
            ZeriDetailItemData data = detailItems.get("guaxiang");
            if (data != null) {
                bundle.putSerializable("guaxiang", data);
            }

            data = detailItems.get("jishi");
            if (data != null) {
                bundle.putSerializable("jishi", data);
            }

            data = detailItems.get("fangwei");
            if (data != null) {
                bundle.putSerializable("fangwei", data);
            }

            data = detailItems.get("guaxiang2");
            if (data != null) {
                bundle.putSerializable("guaxiang2", data);
            }

            AlmanacNavigator.openZeriShare(getActivity(), bundle);

        } else if (view == moreText) {
            AlmanacNavigator.openZeriDate(getActivity(), zeriType);

        } else if (view == feedbackText) {
            WebNavigator.openWebUrlInContext((Context) getActivity(), "https://app.example/Index/message");

        } else if (luckyDays.size() == 4) {
            long dayTimeMillis = 0;
            if (view == luckyDay0View) {
                dayTimeMillis = luckyDays.get(0).solar.getTimeInMillis();
            } else if (view == luckyDay1View) {
                dayTimeMillis = luckyDays.get(1).solar.getTimeInMillis();
            } else if (view == luckyDay2View) {
                dayTimeMillis = luckyDays.get(2).solar.getTimeInMillis();
            } else if (view == luckyDay3View) {
                dayTimeMillis = luckyDays.get(3).solar.getTimeInMillis();
            }

            // Reopens this screen for the same type on the tapped lucky day.
            AlmanacNavigator.openZeShiSpecial(getActivity(), zeriType, dayTimeMillis);
        }
    }
}
