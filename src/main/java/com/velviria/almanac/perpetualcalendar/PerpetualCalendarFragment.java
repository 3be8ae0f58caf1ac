/*
 * Shows a month calendar, a floating week view, a header controller and a list of date cards, and
 * keeps them on one selected date. Picking a day in the month view updates the header and cards at
 * once. It then posts the date on the event bus as EmsCalendarDate, delayed by 1700 ms when the
 * picker reports a change, so that rapid picks collapse into one post. Dates from other bus
 * events, header actions, the pop-up date picker and bridge callbacks move the month view to the
 * new day. Bus events arrive only while the fragment is registered, between onAttach and onDetach.
 */
package com.velviria.almanac.perpetualcalendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.base.view.dailog.DatePickerWindow;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.adapter.CardApdpter;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsCalendarDate;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsDefaultDate;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsNoneDate;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsTimedDate;
import com.velviria.almanac.perpetualcalendar.util.WeekLabels;
import com.velviria.almanac.perpetualcalendar.view.WeekLabelLayout;
import com.velviria.almanac.perpetualcalendar.view.helper.PerpetualTopControler;
import com.velviria.almanac.perpetualcalendar.view.monthview.DatePicker;
import com.velviria.almanac.perpetualcalendar.view.monthview.cons.DPMode;
import com.velviria.almanac.perpetualcalendar.view.monthview.decor.CellDecorator;
import com.velviria.almanac.perpetualcalendar.view.monthview.listener.OnDateSelectedListener;
import com.velviria.almanac.perpetualcalendar.week.WeekFragment;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.thirdlibrary.busevent.BusEventType;
import com.velviria.almanac.thirdlibrary.busevent.ToolBarTopItem;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.listener.BridgeListener;
import oms.mmc.util.LogUtil;

public class PerpetualCalendarFragment extends BaseLogFragment implements DatePickerWindow.OnDatePickedListener,
        PerpetualTopControler.TopActionListener, BridgeListener
{

    private PerpetualTopControler topController;  // 日历头部
    private WeekFragment floatWeekFragment;  // 浮动的周视图
    private DatePicker datePicker;
    /**
     * Token for the latest day selection. Both branches of the selection listener overwrite it, so
     * an immediate update also invalidates any delayed message still queued.
     */
    private long pendingTime = 0;
    /**
     * Debounces day selections. Each message carries the pendingTime that was current when it was
     * sent, and only a message that still matches the latest value posts the update. For example,
     * picks at t=0 and t=500 ms queue two messages: at 1700 ms the first sees 500 and is dropped,
     * and at 2200 ms the second posts once. Any exception in the handler is swallowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                long time = (Long) msg.obj;
                if (time != pendingTime) {
                    return;
                }
                postUpdateDay();
            } catch (Exception e) {
            }
        }
    };

    private RecyclerView cardRecyclerView;
    private DatePickerWindow datePickerDialog;

    /**
     * 静态方法
     *
     * @param extData 参数数据
     */
    public static PerpetualCalendarFragment newInstance(long extData, int type) {
        // Stores the time under "ext_data" and the card type under "alc_card_type".
        Bundle b = new Bundle();
        b.putLong("ext_data", extData);
        b.putInt("alc_card_type", type);
        PerpetualCalendarFragment fragment = new PerpetualCalendarFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers for onEventMainThread callbacks. This is paired with unregister in onDetach.
        EventBusConfig.getEventBus().register(this);
    }

    /**
     * The single date that the month view, header, cards and bus posts all refer to. Event
     * handlers replace it with the Calendar object they receive rather than a copy.
     */
    private Calendar selectedDate;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // If the argument is missing, the screen opens on the current time.
        long calendarMillis = getArguments().getLong("ext_data", System.currentTimeMillis());
        initDate = Calendar.getInstance();
        initDate.clear();
        initDate.setTimeInMillis(calendarMillis);
        // selectedDate and initDate start as the same Calendar object.
        selectedDate = initDate;

        datePicker = (DatePicker) v.findViewById(R.id.alc_calendar_datepicker);
        cardRecyclerView = (RecyclerView) v.findViewById(R.id.alc_clendar_card_recycler_view);
        // Runs after selectedDate is assigned, because the adapter is built with it.
        setupCardList();

        datePicker.setMode(DPMode.SINGLE);
        datePicker.setLunarDayDisplay(true);
        datePicker.setTodayDisplay(true);
        datePicker.setShowGanzhi(PreferenceUtils.isShowGanzhi(getActivity()));
        datePicker.setDate(initDate.get(Calendar.YEAR),
                initDate.get(Calendar.MONTH),
                initDate.get(Calendar.DAY_OF_MONTH));

        floatWeekFragment = WeekFragment.newInstance(this.selectedDate.getTimeInMillis());
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        getChildFragmentManager().beginTransaction().add(R.id.alc_clendar_float_weeklayout, floatWeekFragment)
                .commitAllowingStateLoss();

        datePicker.setOnDatePickedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(AlgorithmModule algorithmModule, boolean hasChanged) {
                // Only year, month and day come from the picked cell. See toCalendar.
                PerpetualCalendarFragment.this.selectedDate = toCalendar(algorithmModule);
                // Records one "rl" habit operation per selection.
                HabitCollectManager.getInstance().addOperate(getActivity(), "rl");
                AlmanacPageProvider.showCalendarPicker(getActivity(), selectedDate);
                topController.updateTodayVisibility(selectedDate);
                topController.setDate(selectedDate);


                // A changed selection waits 1700 ms before posting. Any other selection posts at
                // once. Both paths renew pendingTime first.
                if (hasChanged) {
                    pendingTime = System.currentTimeMillis();
                    Message message = Message.obtain(handler, 0, pendingTime);
                    handler.sendMessageDelayed(message, 1700L);
                } else {
                    pendingTime = System.currentTimeMillis();
                    postUpdateDay();
                }

                // The adapter exists only after setupCardList. This check keeps the cards off
                // until then.
                if (cardAdapter != null) {
                    cardAdapter.setDate(selectedDate);
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });

        datePicker.setDPDecor(new CellDecorator() {

            @Override
            public void drawBottomDecoration(Canvas canvas, Rect rect, Paint paint, AlgorithmModule algorithmModule, boolean isShowNum) {

                LogUtil.debug("isShowNum", "isShowNum" + isShowNum);

                // 节假日、调休
                if (algorithmModule.hasHolidayInfo) {
                    if (algorithmModule.isHoliday) {
                        // Uses the Hong Kong holiday background when languageType is 1, and the
                        // default one otherwise.
                        int holiday = AlcConfig.languageType == 1 ? R.drawable.alc_yueli_holiday_hk_bg : R.drawable.alc_yueli_holiday_bg;
                        // The bitmap is decoded from resources on every cell draw, then drawn at
                        // the cell's top-left corner.
                        Bitmap holidayBitmap = BitmapFactory.decodeResource(ResourceUtils.getResources(),
                                holiday);
                        canvas.drawBitmap(holidayBitmap, rect.left, rect.top, paint);
                    } else if (algorithmModule.isWorkday) {//上班日

                        Bitmap floatBitmap = BitmapFactory.decodeResource(ResourceUtils.getResources(),
                                R.drawable.alc_yueli_tiaoxiu_bg);

                        canvas.drawBitmap(floatBitmap, rect.left, rect.top, paint);
                    }
                } else {
                    // Days without holiday info only move the shared cellCalendar. Solar month is
                    // passed as Calendar's zero-based month.
                    cellCalendar.set(algorithmModule.solarYear, algorithmModule.solarMonth, algorithmModule.solarDay);
                }
            }

            @Override
            public void drawBackground(Canvas canvas, Rect boundaryRect, Paint paint, AlgorithmModule algorithmModule) {

                // The ganZhi text is cleaned by TextFormatUtils before it is drawn.
                String gxStr = TextFormatUtils.replaceHashAndRemoveSpaces(algorithmModule.ganZhi);
                // 逐字竖排绘制
                float valueLength = boundaryRect.top;
                for (int i = 0; i < gxStr.length(); i++) {
                    char c = gxStr.charAt(i);
                    // Each character's own width is used as the vertical advance, so characters
                    // stack downward from the top edge. For example, with a top of 100 and two 20
                    // px glyphs, the baselines fall at 120 and 140, both centred horizontally.
                    valueLength += paint.measureText(gxStr, i, i + 1);
                    canvas.drawText(String.valueOf(c), boundaryRect.centerX(), valueLength, paint);
                }
            }
        });

        // Created after the picker listener is set. The listener calls topController on every
        // selection.
        topController = new PerpetualTopControler(getActivity(), v, selectedDate, this);

        WeekLabelLayout weekLabellayout = (WeekLabelLayout) v.findViewById(R.id.alc_calendar_weeklayout);
        weekLabellayout.setLabels(WeekLabels.buildWeekLabels(getActivity()));

        // 返回按钮
        View mBackView = v.findViewById(R.id.iv_back);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }

    private void postUpdateDay() {
        // The fragment receives its own post in onEventMainThread(EmsCalendarDate), as do other
        // subscribers.
        EventBusConfig.getEventBus().post(new EmsCalendarDate(selectedDate));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar flag is true when the selected date is not today.
        EventBusConfig.getEventBus().post(new ToolBarTopItem(!DateUtils.isToday(selectedDate), 0));
        topController.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Resends the toolbar flag whenever the fragment is shown or hidden. Here the today check
        // comes from KeyboardUtil rather than DateUtils.
        EventBusConfig.getEventBus().post(new ToolBarTopItem(!KeyboardUtil.isToday(selectedDate), 0));
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Stops bus delivery. Events posted after this no longer reach the handlers below.
        EventBusConfig.getEventBus().unregister(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_perpetual_calendar, null);
    }

    /**
     * Starts from now and overwrites only year, month and day, so the time of day stays at the
     * moment of the call. solarMonth must be zero-based, as Calendar.set expects.
     */
    private Calendar toCalendar(AlgorithmModule lday) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(lday.solarYear, lday.solarMonth, lday.solarDay);
        return calendar;
    }

    /**
     * Moves the month view to the calendar's day, passing Calendar's zero-based month straight
     * through.
     */
    private void syncPicker(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.setDate(year, month, day);
    }

    /**
     * 跳转到指定的日期
     */
    public void showDate(Calendar selectDate) {
        LogUtil.info("[calendar]  showDate...");
        if (this.selectedDate == null) {
            this.selectedDate = Calendar.getInstance();
        }

        // Selecting today also asks for an ad refresh.
        if (DateUtils.isSameDay(selectDate, Calendar.getInstance())) {
            EventBusConfig.getEventBus().post(new BusEventType(BusEventType.EventType.UPDATE_BAIDU_AD));
        }
        // Stores the caller's object itself, so later changes to it also change selectedDate.
        this.selectedDate = selectDate;
        syncPicker(selectDate);
    }


    private Calendar initDate;


    /**
     * Solar months arrive one-based. Lunar months arrive as positions in which a leap month
     * follows its regular month.
     */
    @Override
    public void onDatePicked(DatePickerView dialog, int type, int year, int month, int day, int hour, int minute, String weekStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (1 == type) { // 国历
            // Converts to Calendar's zero-based month. For example, March (3) becomes 2.
            calendar.set(year, month - 1, day);
        } else { // 阴历
            int leapMonth = LunarCalendar.getLeapMonth(year);
            boolean _isLeap = false;
            // A lunar position one past the leap month is the leap month itself. For example, with
            // leap month 4, position 5 is the leap fourth month.
            if (leapMonth > 0 && month == leapMonth + 1) {
                _isLeap = true;
            }
            // Positions past the leap month shift back by one. With leap month 4, position 6
            // becomes month 5, and position 5 becomes 4.
            if (leapMonth != 0 && month > leapMonth) {
                month--;
            }
            if (_isLeap) {
                // lunarToSolar takes leap months as month plus 12, so leap month 4 is passed as
                // 16.
                month += 12;
            }
            calendar = LunarCalendar.lunarToSolar(year, month, day);
        }

        // Only the month view is moved here.
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 1);
    }

    private CardApdpter cardAdapter;

    private void setupCardList() {
        ((SimpleItemAnimator) cardRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Four cards, identified by types 1 to 4.
        List<Integer> cardDataList = new ArrayList<>();
        cardDataList.add(1);
        cardDataList.add(2);
        cardDataList.add(3);
        cardDataList.add(4);
        cardAdapter = new CardApdpter(getActivity(), cardDataList, selectedDate);
        cardRecyclerView.setAdapter(cardAdapter);
    }

    /**
     * A single Calendar reused by the cell decorator instead of allocating one per draw.
     */
    private Calendar cellCalendar = Calendar.getInstance();

    @Override
    public void onCallback(int requestCode, View view, Object result) {
        if (requestCode == 0) {
            // Request 0 opens the almanac page at the solar time of the AlmanacData result.
            AlmanacNavigator.openHuangli(getContext(), ((AlmanacData) result).solar.getTimeInMillis());
        } else if (requestCode == 1) {
            // Requests 1 and 2 both expect a Calendar and move the month view to it.
            Calendar calendar = (Calendar) result;
            syncPicker(calendar);
        } else if (requestCode == 2) {
            Calendar calendar = (Calendar) result;
            syncPicker(calendar);
        }

    }

    /**
     * Runs for every EmsCalendarDate post, including this fragment's own debounced or immediate
     * ones.
     */
    public void onEventMainThread(EmsCalendarDate event) {
        if (LogUtil.DEBUG) {
            LogUtil.info("[calendar] [update] EmsUpdateDay, date: " + DateUtils.formatBracketed(event.date));
        }

        // 切换到当天时更新广告
        if (DateUtils.isSameDay(event.date, Calendar.getInstance())) {
            // A day equal to today triggers an ad refresh.
            EventBusConfig.getEventBus().post(new BusEventType(BusEventType.EventType.UPDATE_BAIDU_AD));
        }


        EventTracker.onYueliClick(getActivity());
        // Refreshes the toolbar flag from selectedDate rather than from event.date.
        EventBusConfig.getEventBus().post(new ToolBarTopItem(!KeyboardUtil.isToday(selectedDate), 0));

        Log.i("MainLog", "EmsUpdateDay");
    }

    public void onEventMainThread(EmsDefaultDate event) {
        // Goes through showDate, so a today date also triggers an ad refresh.
        showDate(event.date);
    }

    public void onEventMainThread(EmsNoneDate event) {
        if (LogUtil.DEBUG) {
            LogUtil.debug("PerpetualCalendarFragment", "EmsUpdateWeek, date: " + DateUtils.formatBracketed(event.date));
        }

        // Unlike showDate, this path posts nothing else and skips the today check.
        selectedDate = event.date;
        syncPicker(selectedDate); // 同步日期选择器
    }

    public void onEventMainThread(EmsTimedDate event) {
        selectedDate = event.date;
        if (LogUtil.DEBUG) {
            LogUtil.debug("PerpetualCalendarFragment", "EmsUpdateWeek, date: " + DateUtils.formatBracketed(event.date));
        }
        syncPicker(selectedDate); // 同步日期选择器
    }


    //头部View点击回调
    @Override
    public void onAction(int action) {

        if (action == 0) {

            // The pop-up window is created once and reused on later taps.
            if (datePickerDialog == null) {
                datePickerDialog = new DatePickerWindow(getActivity(),
                        1044480L,
                        PerpetualCalendarFragment.this);
            }
            datePickerDialog.showAt(getContentView(), 0, selectedDate);

        } else if (action == 1) {
            // Action 1 jumps to today.
            Calendar date = Calendar.getInstance();

            showDate(date);
            // Posts immediately, bypassing the 1700 ms debounce.
            EventBusConfig.getEventBus().post(new EmsCalendarDate(date));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topController.onDestroy();
        // Clears queued debounce messages so that no update is posted after destroy.
        handler.removeCallbacksAndMessages(null);
    }

}
