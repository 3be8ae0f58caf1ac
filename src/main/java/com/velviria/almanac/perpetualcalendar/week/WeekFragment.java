/*
 * Shows one week per ViewPager page, counting weeks from HuangLiFactory.minTimeMillis. Page 0
 * holds the days before the first full week, and page p from 1 up starts weekOffset + (p-1)*7 days
 * after that minimum. While the fragment is attached, it listens for EmsCalendarDate and
 * EmsBlankDate events and moves the pager to the week of the date in the event. Each page's cells
 * are rebuilt from almanac data and note alerts when the page is bound.
 */
package com.velviria.almanac.perpetualcalendar.week;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.calendar2.NoteDataProvider;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.base.view.pager.RecyclingPagerAdapter;
import com.velviria.almanac.base.view.pager.SimplePagerItemCallback;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsBlankDate;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsCalendarDate;
import com.velviria.almanac.perpetualcalendar.view.DayCellLayout.DayCellState;
import com.velviria.almanac.perpetualcalendar.view.WeekLayout;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;

public class WeekFragment extends BaseLogFragment {

  private ViewPager viewPager;
  private RecyclingPagerAdapter<List<DayCellState>> weekAdapter;

  private int currentPage;
  /**
   * selectedDate follows the page being shown, or takes startDate when that page is startDate's
   * week. anchorDate is the day highlighted in the cells.
   */
  private Calendar selectedDate;
  private Calendar startDate;
  private Calendar anchorDate;
  /**
   * The number of days from the minimum date to the first day of page 1, always in 1..7.
   * onViewCreated recomputes it from the week-start preference.
   */
  private int weekOffset = 5;

  private boolean autoScroll = true;

  /**
   * Registration here pairs with the unregister call in onDetach, so the event handlers run only
   * while the fragment is attached.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    EventBusConfig.getEventBus().register(this);
  }

  @Override public void onDetach() {
    super.onDetach();
    EventBusConfig.getEventBus().unregister(this);
  }

  /**
   * The start time travels in the arguments under ext_data, and onViewCreated falls back to the
   * current time when it is missing.
   */
  public static WeekFragment newInstance(long millis) {
    WeekFragment fragment = new WeekFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("ext_data", millis);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.alc_fragment_week, null);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

      long tmCalendar = getArguments().getLong("ext_data", System.currentTimeMillis());

      Calendar base = Calendar.getInstance();
      base.clear();
      base.setTimeInMillis(HuangLiFactory.minTimeMillis);
      int weekday = DateUtils.getPreviousWeekDay(PreferenceUtils.getWeekHead(getActivity()));
      // Calendar.SATURDAY is 7, so this gives the days from the minimum date to the day after
      // weekday. For example, with the minimum on a Wednesday (4) and weekday a Saturday (7),
      // (7-4+7)%7+1 = 4 days, which is a Sunday.
      weekOffset = (weekday - base.get(Calendar.DAY_OF_WEEK) + Calendar.SATURDAY) % Calendar.SATURDAY + 1;

      LogUtil.e("[week] [init] weekOffset: " + weekOffset);

      Calendar calendar2 = Calendar.getInstance();
      calendar2.clear();
      calendar2.setTimeInMillis(tmCalendar);

      // All three fields start out pointing at this one Calendar instance.
      startDate = calendar2;
      selectedDate = calendar2;
      anchorDate = calendar2;

    viewPager = (ViewPager) view.findViewById(R.id.alc_calendar_week_viewpager);


    weekAdapter = new RecyclingPagerAdapter<List<DayCellState>>(getLayoutInflater(savedInstanceState), new WeekItemAdapter()) {
      @Override public int getCount() {
        // The page count reaches the page holding the day offset between the maximum and minimum
        // calendars, plus one.
        int pastOffset = (int) DateUtils.getDaysBetween(HuangLiFactory.maxCalendar, HuangLiFactory.minCalendar);
        return getPageForOffset(pastOffset) + 1;
      }
    };
    weekAdapter.setForceRecreate(true);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
          currentPage = position;

          // Selecting a page moves selectedDate to that page's first day, but keeps startDate when
          // startDate lies in the same week.
          Calendar cal = getPageCalendar(position);
          //当前周是否是选中时间周
          if(DateUtils.isSameWeek(startDate,cal)){
              cal = startDate;
          }
          selectedDate = cal;

          LogUtil.debug("[week] [viewpager] onPageSelected, position=" +position + ", calendar=" + DateUtils.formatBracketed(cal));
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override public void onPageScrollStateChanged(int state) {
          LogUtil.debug("[week] [viewpager] onPageScrollStateChanged, state=" + state);
      }
    });
    viewPager.setAdapter(weekAdapter);
    // Opens on the week of the argument date without animation.
    currentPage = getPageForDate(selectedDate);
    viewPager.setCurrentItem(currentPage, false);
  }

  public void refreshAdapter() {
    weekAdapter.notifyDataSetChanged();
  }

  public void onEventMainThread(EmsCalendarDate data) {
      LogUtil.debug("[week] [update] EmsUpdateDay, date: " + DateUtils.formatBracketed(data.date));
      updateSelectedDate(data.date);
  }

  public void onEventMainThread(EmsBlankDate data) {
      LogUtil.debug("[week] [update] EmsUpdateMonth, date: " + DateUtils.formatBracketed(data.date));
      updateSelectedDate(data.date);
  }

    /**
     * Ignores dates on the same day as the current selection. Otherwise it sets both selectedDate
     * and anchorDate, then jumps to that week's page and rebinds the pages so the new anchor is
     * highlighted.
     */
    private void updateSelectedDate(Calendar cal) {
        if (DateUtils.isSameDay(cal,selectedDate)) {
            return;
        }

        selectedDate = cal;
        anchorDate = cal;
        LogUtil.debug("[week] [update] mSelectedCalendar, date: " + DateUtils.formatBracketed(selectedDate));

        // Before onViewCreated the pager is null, so only the fields change here. onViewCreated
        // later resets them from the arguments.
        if (viewPager != null) {
            int curPage = viewPager.getCurrentItem();
            int newPage = getPageForDate(selectedDate);
            if (curPage != newPage) {
                autoScroll = false;
                viewPager.setCurrentItem(newPage, false);
            }
            refreshAdapter();

        }
    }

  /**
   * Page 0 starts at the minimum date itself, and page p starts (p-1)*7 + weekOffset days later.
   * For example, with weekOffset 4, page 2 starts at day 11.
   */
  private Calendar getPageCalendar(int page) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.setTimeInMillis(HuangLiFactory.minTimeMillis);

    if (page != 0) {
      calendar.add(Calendar.DAY_OF_MONTH, (page - 1) * 7 + weekOffset);
    }
    return calendar;
  }
  private int getPageForOffset(int offset) {
    // Turns a day offset from the minimum date into a page number. For example, with weekOffset 4,
    // offset 2 gives page 0, offset 10 gives (10-4)/7+1 = 1, and offset 11 gives 2.
    return (offset <= weekOffset) ? 0 : ((offset - weekOffset) / 7 + 1);
  }

  private int getPageForDate(Calendar calendar) {
    // The absolute value makes the offset count as positive whatever sign getDaysBetween returns.
    int offset = (int) Math.abs(DateUtils.getDaysBetween(calendar, HuangLiFactory.minCalendar));
    return getPageForOffset(offset);
  }

  /**
   * 计算指定年份月份每一个卡片上需要的信息
   */
  private List<DayCellState> buildDayCells(Calendar mCalendar) {
    // Gets the almanac entries for the week that begins at mCalendar, one per cell.
    List<AlmanacData> list = AlmanacHelper.getAlmanacList(getActivity(), mCalendar);

      int dateyear = mCalendar.get(Calendar.YEAR);
      int month = mCalendar.get(Calendar.MONTH) + 1;
      int day  = mCalendar.get(Calendar.DAY_OF_MONTH);

    // Fetch notes of this month and the next
    List<JishiMap> noteList = (List<JishiMap>) NoteDataProvider.getNoteList(dateyear,month);
      // month is 1-based here, so this adds the notes of the following month, covering weeks that
      // cross a month end.
      noteList.addAll((List<JishiMap>) NoteDataProvider.getNoteList(dateyear,month+1));

      LogUtil.debug("[week] dateyear:" + dateyear + " month:" + month + "day:" + day + " size:" + noteList.size());
    // Build cell states as available
    final Calendar today = Calendar.getInstance();
    final List<DayCellState> cellStates = new ArrayList<DayCellState>();
    for (AlmanacData item: list) {
      DayCellState cell = new DayCellState();

      // checked marks the real current day, while selected marks anchorDate.
      cell.checked = DateUtils.isSameDay(item.solar, today);

      cell.selected = DateUtils.isSameDay(item.solar, anchorDate);

      LogUtil.debug("[week] isSelected:" + DateUtils.formatBracketed(item.solar) + " "+cell.selected);

      cell.useLunarLocale = false;
      cell.almanacData    = item;
      cell.hideLunar      = false;
      cell.calendar       = item.solar;

        int day2 =  item.solar.get(Calendar.DAY_OF_MONTH);
        int month2 = item.solar.get(Calendar.MONTH);

        cell.visible = true;

        // Notes are matched by day and month only, and any matching note sets hasJishi.
        for (int i = 0; i < noteList.size(); i++) {

            JishiMap jishiMap = noteList.get(i);

            // mCalendar is reused here as scratch space, which is why its year, month and day were
            // read out before this loop. Alert times are in seconds, so they are scaled to
            // milliseconds.
            mCalendar.clear();
            mCalendar.setTimeInMillis(jishiMap.getAlertTime() * 1000L);

            int jishiDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            int jishiMonth = mCalendar.get(Calendar.MONTH);

            LogUtil.debug("[week]month: " + jishiMonth + " day:" + jishiDay + "  solayMonth:" + month2 + "  solayDay:" + day2);

            if (jishiDay == day2 && month2 == jishiMonth ) {
                cell.hasJishi = true;

                LogUtil.debug("[week] hasNote is true ");
            }
        }

      cellStates.add(cell);
    }
    return cellStates;
  }


  private class WeekItemAdapter extends SimplePagerItemCallback {
    public View onCreateItemView(LayoutInflater inflater, int position, Object extraData) {
      return createItemView(inflater, position, (List<DayCellState>) extraData);
    }

      @Override
      public Object createView(LayoutInflater inflater, int position, Object extraData) {
          return createItemView(inflater, position, (List<DayCellState>) extraData);
      }

    /**
     * Inflates an empty week layout, and updateItemView fills its cells afterwards.
     */
    public View createItemView(LayoutInflater inflater, int position, List<DayCellState> cell) {
      LogUtil.debug("[week] onCreateItem, position=" + position);

      // 直接加载一个视图
      View v = inflater.inflate(R.layout.alc_layout_week, null);

      return v;
    }

    /**
     * Rebuilds the cells from the page's own start date instead of from the cell list it is given,
     * so each bind reflects the current anchorDate and the latest notes.
     */
    public void updateItemView(Object body, int position, List<DayCellState> cell) {
        View item = (View) body;
        LogUtil.debug("[week] onUpdateItem, position=" + position);
        super.bindView(item, position, cell);

        // 根据 id 查找到 WeekLayout
        WeekLayout weekLayout = (WeekLayout) item.findViewById(R.id.alc_week_layout);

        Calendar calendar = getPageCalendar(position);

        List<DayCellState> cellStates = buildDayCells(calendar);
        weekLayout.setCellStates(cellStates);
    }

      @Override
      public void bindView(Object body, int position, Object extraData) {
          updateItemView(body, position, (List<DayCellState>) extraData);
      }
  }
}
