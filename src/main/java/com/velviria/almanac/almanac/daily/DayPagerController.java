/*
 * Shows one almanac day per ViewPager page, where page n is HuangLiFactory.START_DATE plus n days,
 * using AlmanacHuangliView2 pages from a recycling adapter. Callers set the start time and the
 * pager, optionally the data listener, then call start. start wires the page listener, adapter and
 * first page, and sends the first two notifications. Each selected page recomputes the day's data,
 * calls onDataLoaded at once and onDataChanged after a two-second debounce. Each settled scroll
 * also posts a cache request for the neighbouring month on the event bus. The date picker moves
 * the pager through scrollToDate.
 */
package com.velviria.almanac.almanac.daily;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.cache.cache.key.CalendarCacheKey;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.base.view.dailog.DatePickerWindow;
import com.velviria.almanac.base.view.pager.PagerItemCallback;
import com.velviria.almanac.base.view.pager.RecyclingPagerAdapter;
import com.velviria.almanac.base.view.pager.SimplePagerItemCallback;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

public class DayPagerController implements DatePickerWindow.OnDatePickedListener {

  /**
   * Milliseconds, read once by setupPager to choose the first page.
   */
  private long selectedTime;
  private ViewPager                      viewPager;
  private Context                        context;
  private com.velviria.almanac.almanac.view.AlmanacHuangliListener viewConfig;
  private LayoutInflater                 inflater;

  private RecyclingPagerAdapter          pagerAdapter;

  public DayPagerController(Context context, com.velviria.almanac.almanac.view.AlmanacHuangliListener viewConfig) {
    this.context = context;
    this.viewConfig = viewConfig;
  }

  public void setSelectedTime(long time) {
    selectedTime = time;
  }

  public void setViewPager(ViewPager pager) {
    viewPager = pager;
  }

  /**
   * setViewPager must be called first, because setupPager uses the pager right away.
   */
  public void start() {
    setupPager();
  }

  public void release() {
    // Removing pending messages keeps a delayed onDataChanged from reaching the listener after
    // release.
    refreshHandler.removeCallbacksAndMessages(null);
  }

  private AlmanacData currentData;

  private com.velviria.almanac.modelnterface.module.almanac.api.AlmanacDataListener dataListener;
  public void setDataListener(com.velviria.almanac.modelnterface.module.almanac.api.AlmanacDataListener dataListener) {
    this.dataListener = dataListener;
  }

  private Calendar currentCalendar;

  private void setupPager() {
    inflater = LayoutInflater.from(context);
    pagerAdapter = new DayPagerAdapter(inflater, new DayViewFactory());
    ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Only the index is taken from this callback; refreshCurrentDay rebuilds the day's data
        // from the pager's current item. The first selection is not sent to EventTracker; later
        // ones pass the incremented count.
        currentPage = position;
        refreshCurrentDay();
        if(!firstPage) {
          EventTracker.onHuangliPaging(context, ++pageChangeCount);
        }
        firstPage = false;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE. Direction is measured against the last settled
        // page. With previous 100 and current 101, index is 102 and the month after
        // currentCalendar is requested; with current 99, index is 98 and the month before is
        // requested. previousPage is updated before the bounds check, so an edge page still
        // becomes the new reference.
        if (state == 0) {
          boolean isNext = (currentPage - previousPage) >= 0;
          int index = isNext ? currentPage + 1 : previousPage - 1;

          previousPage = currentPage;
          if (index >= pagerAdapter.getCount() || index < 0) {
            return;
          }

          // 预加载相邻月份的数据
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(currentCalendar.getTimeInMillis());
          calendar.add(Calendar.MONTH, isNext ? 1 : -1);
          // The key is only posted on the event bus; nothing is loaded here.
          EventBusConfig.getEventBus().post(new CalendarCacheKey(1, context, calendar));
        }
      }
    };
    viewPager.addOnPageChangeListener(listener);
    currentCalendar = Calendar.getInstance();
    currentCalendar.setTimeInMillis(selectedTime);
    int pos = getPositionOf(currentCalendar);

    viewPager.setAdapter(pagerAdapter);
    // Both page counters start at the selected date's position, so the first settled scroll
    // measures its direction from there.
    previousPage = pos;
    currentPage = pos;
    viewPager.setCurrentItem(currentPage);

    notifyDataLoaded();
    notifyDataUpdated();
  }

  private int           currentPage;
  private int           previousPage;
  private int           pageChangeCount = 0;
  private boolean       firstPage       = true;
  private boolean       pending         = false;
  private long          lastRefreshTime = 0;

  private void refreshCurrentDay() {
    HabitCollectManager.getInstance().addOperate(context, "fy");
    // The data comes from viewPager.getCurrentItem, not from a stored calendar.
    currentData = getCurrentData();
    if(context instanceof Activity) {
      AlmanacPageProvider.showCalendarPicker((Activity) context, currentData.solar);
    }
    notifyDataLoaded();
    lastRefreshTime = System.currentTimeMillis();
    Message msg = Message.obtain(refreshHandler, 0, lastRefreshTime);
    // Works like the strip controller: only the message stamped with the latest lastRefreshTime
    // calls onDataChanged, two seconds later.
    refreshHandler.sendMessageDelayed(msg, 2000);
  }

  private void notifyDataLoaded() {
    if(dataListener != null) {
      dataListener.onDataLoaded(currentData);
    }
  }

  private void notifyDataUpdated() {
    if(dataListener != null) {
      dataListener.onDataChanged(currentData);
    }
  }

  public void scrollToDate(Calendar calendar) {
    int pos = getPositionOf(calendar);
    // Moves without animation, and only when the page differs; the data refresh then follows
    // through onPageSelected. currentCalendar must already exist, so start has to run first.
    if (currentPage != pos) {
      currentCalendar.setTimeInMillis(HuangLiFactory.START_DATE);
      currentCalendar.add(Calendar.DAY_OF_MONTH, pos);
      viewPager.setCurrentItem(pos, false);
    }
  }

  public AlmanacData getCurrentData() {
    Calendar calendar = getCurrentCalendar();
    return AlmanacHelper.getAlmanacData(context, calendar);
  }

  public Calendar getCurrentCalendar() {
    // Builds a fresh Calendar on each call: page 0 is START_DATE and page 365 is 365 days later.
    int pos = viewPager.getCurrentItem();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(HuangLiFactory.START_DATE);
    calendar.add(Calendar.DATE, pos);
    return calendar;
  }

  private class DayViewFactory extends SimplePagerItemCallback<Void> {

    /**
     * One Calendar is reused by every getDataAt call instead of being allocated for each bind.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    public Object createView(LayoutInflater inflater, int position, Void data) {
      return createItemView(inflater, position, data);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, Void data) {
      // Every position gets a new AlmanacHuangliView2; its data is attached later in bindView.
      return new com.velviria.almanac.almanac.view.AlmanacHuangliView2(context, viewConfig);
    }

    private AlmanacData getDataAt(int position) {
      calendar.setTimeInMillis(HuangLiFactory.START_DATE);
      calendar.add(Calendar.DATE, position);
      AlmanacData data = AlmanacHelper.getAlmanacData(context, calendar);
      return data;
    }

    @Override
    public void bindView(Object view, int index, Void data) {
      AlmanacData almanacData = getDataAt(index);
      ((com.velviria.almanac.almanac.view.AlmanacHuangliView2) view).setData(almanacData);
    }
  }

  private class DayPagerAdapter extends RecyclingPagerAdapter<Void> {

    public DayPagerAdapter(LayoutInflater inflater, PagerItemCallback<Void> factory) {
      super(inflater, factory);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // Keeps a reference to the primary page: a HuangliView when the lite preference is on,
      // otherwise an AlmanacHuangliView. Objects of other types leave both fields unchanged.
      super.setPrimaryItem(container, position, object);
      if (PreferenceUtils.isLiteVersionOpen(context)) {
        if (object instanceof com.velviria.almanac.almanac.view.HuangliView) {
          currentHuangLiView = (com.velviria.almanac.almanac.view.HuangliView) object;
          return;
        }
      }
      if (object instanceof com.velviria.almanac.almanac.view.AlmanacHuangliView) {
        currentDayView = (com.velviria.almanac.almanac.view.AlmanacHuangliView) object;
      }
    }

    @Override
    public int getCount() {
      // The page count is fixed, so page indexes run from 0 to 54420.
      return 54421;
    }
  }

  private int getPositionOf(Calendar calendar) {
    return (int) LunarCalendar.daysBetween(HuangLiFactory.START_CALENDAR, calendar);
  }

  @Override
  public void onDatePicked(DatePickerView dateView, int type, int year, int month, int day, int hour, int minute, String dateDes) {
    // Years outside 1901 to 2048 are logged and ignored.
    if (year > 2048 || year < 1901) {
      LogUtil.log("年份越界了!");
      return;
    }
    if (LogUtil.DEBUG) {
      LogUtil.log("选择日期:" + year + ":" + month + ":" + day);
    }
    Calendar c;
    if (type == 2) {// 农历
      int leapMonth = LunarCalendar.getLeapMonth(year);
      // Example: with leap month 6, month 7 is the leap sixth month and is passed as 18 (6 + 12);
      // month 8 becomes the regular seventh month, 7.
      boolean isLeapMonth = (leapMonth > 0) && (month == leapMonth + 1);
      if (leapMonth != 0 && month > leapMonth) {
        month--;
      }
      c = LunarCalendar.lunarToSolar(year, isLeapMonth ? month + 12 : month, day);
    } else {
      c = Calendar.getInstance();
      c.clear();
      c.set(Calendar.YEAR, year);
      // Converts the 1-based picker month to Calendar's 0-based month.
      c.set(Calendar.MONTH, month - 1);
      c.set(Calendar.DATE, day);
    }
    c.set(Calendar.HOUR_OF_DAY, 1);
    scrollToDate(c);
  }

  private com.velviria.almanac.almanac.view.AlmanacHuangliView currentDayView;
  private com.velviria.almanac.almanac.view.HuangliView       currentHuangLiView;

  // 只响应最近一次翻页发出的消息
  private Handler refreshHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        // Stale stamps are ignored, and any exception is discarded without logging.
        if ((long) (msg.obj) != lastRefreshTime) return;
        notifyDataUpdated();
      } catch (Exception e) {
      }
    }
  };
}
