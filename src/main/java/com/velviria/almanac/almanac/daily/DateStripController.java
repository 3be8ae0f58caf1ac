/*
 * Shows one almanac day per page in a horizontal RecyclerView that snaps page by page. Adapter
 * position n is HuangLiFactory.START_DATE plus n days, and getPositionOf maps a date back to its
 * position. Swipes, the date picker, activity results and scrollToToday all end by updating the
 * current position, calendar and AlmanacData. The data listener then gets onDataLoaded at once and
 * onDataChanged after a two-second debounce through refreshHandler. Call setSelectedTime and
 * setDataListener before bindRecyclerView, which reads the time and sends the first notifications.
 * A weather handle is fetched in the constructor and passed to WeatherFacade on each lifecycle
 * call.
 */
package com.velviria.almanac.almanac.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.base.view.dailog.DatePickerWindow;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

public class DateStripController implements DatePickerWindow.OnDatePickedListener {

  /**
   * Milliseconds, read only when bindRecyclerView builds currentCalendar; setting it later does
   * not move the list.
   */
  private long selectedTime;

  private Context                        context;
  private com.velviria.almanac.almanac.view.AlmanacHuangliListener viewConfig;


  public DateStripController(Context context, com.velviria.almanac.almanac.view.AlmanacHuangliListener viewConfig) {
    this.viewConfig = viewConfig;
    this.context = context;
    initHelper(this.context);
  }

  public void setSelectedTime(long time) {
    selectedTime = time;
  }


  /**
   * Set from the lite-version preference on each bind; it decides which view class the adapter
   * creates and how each view is bound.
   */
  private boolean               useHuangLiView;
  private RecyclerView          recyclerView;
  private RecyclerView.LayoutManager   layoutManager;
  private DayAdapter            adapter;
  private Calendar              currentCalendar;
  /**
   * The snap helper, the idle scroll listener and scrollToDate write this value;
   * refreshCurrentData reads it.
   */
  private int                   currentPosition;
  private AlmanacData           currentData;
  private com.velviria.almanac.modelnterface.module.almanac.api.AlmanacDataListener dataListener;


  public void bindRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;

    useHuangLiView = PreferenceUtils.isLiteVersionOpen(context);

    this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    currentCalendar = Calendar.getInstance();
    currentCalendar.setTimeInMillis(selectedTime);

    layoutManager = recyclerView.getLayoutManager();
    currentPosition = getPositionOf(currentCalendar);

    if (adapter == null) {
      adapter = new DayAdapter(viewConfig, context);
    }
    this.recyclerView.setAdapter(adapter);

    // Records the fling target as soon as the snap helper picks it, before the scroll settles.
    final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
      @Override
      public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        currentPosition = target;
        return target;
      }
    };
    pagerSnapHelper.attachToRecyclerView(this.recyclerView);

    this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // When scrolling stops, the snapped view's real position replaces the fling target, then
        // data is refreshed and the listener notified. The first idle event after binding is not
        // sent to EventTracker; each later one passes the incremented page count.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
          View snapView = lm == null ? null : pagerSnapHelper.findSnapView(lm);
          if (snapView != null) {
            currentPosition = lm.getPosition(snapView);
          }
          refreshCurrentData();
          notifyDayChanged();
          if (!firstLoad) {
            EventTracker.onHuangliPaging(context, ++scrollCount);
          }
          firstLoad = false;
        }
      }
    });

    if (layoutManager == null) {
      return;
    }
    // On a first bind currentData is still null, so both notifications compute it from
    // currentCalendar.
    layoutManager.scrollToPosition(currentPosition);
    notifyDataLoaded();
    notifyDataUpdated();
  }

  private void refreshCurrentData() {
    // The holder's tags carry the exact data and calendar bound at that position. If the holder is
    // not laid out yet, as right after scrollToPosition, the data is recomputed from
    // currentCalendar instead.
    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
    if(holder != null) {
      currentData = (AlmanacData) holder.itemView.getTag(R.string.huangli_tag_almanacdata);
      currentCalendar = (Calendar) holder.itemView.getTag(R.string.huangli_tag_calendar);
    } else {
      currentData = AlmanacHelper.getAlmanacData(context, currentCalendar);
    }
  }

  public void release() {
    WeatherFacade.releaseView(almanacHelper);
    // Removing pending messages keeps a delayed onDataChanged from firing after release.
    refreshHandler.removeCallbacksAndMessages(null);
  }

  private class DayViewHolder extends RecyclerView.ViewHolder {

    private DayViewHolder(View itemView) {
      super(itemView);
    }

  }

  private class DayAdapter extends RecyclerView.Adapter {

    Context context;
    com.velviria.almanac.almanac.view.AlmanacHuangliListener listener;

    private RecyclerView.ViewHolder boundHolder;


    private DayAdapter(com.velviria.almanac.almanac.view.AlmanacHuangliListener listener, Context context) {
      this.context = context;
      this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each new holder overwrites currentItemView, so the field holds the most recently created
      // view, not necessarily the one on screen.
      currentItemView = useHuangLiView ? new com.velviria.almanac.almanac.view.HuangliView(context, listener) : new com.velviria.almanac.almanac.view.AlmanacHuangliView(context, listener);
      View view = currentItemView;
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      view.setLayoutParams(params);
      return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      boundHolder = holder;
      Calendar calendar = Calendar.getInstance();
      // Position 0 is START_DATE itself; position 30 is 30 days later.
      calendar.setTimeInMillis(HuangLiFactory.START_DATE);
      calendar.add(Calendar.DATE, position);
      AlmanacData data = AlmanacHelper.getAlmanacData(context, calendar);
      // Only the non-lite view receives the weather handle.
      if (useHuangLiView) {
        ((com.velviria.almanac.almanac.view.HuangliView) holder.itemView).setHuangLi(data);
      } else {
        ((com.velviria.almanac.almanac.view.AlmanacHuangliView) holder.itemView).setData(data);
        ((com.velviria.almanac.almanac.view.AlmanacHuangliView) holder.itemView).setWeatherView(almanacHelper);
      }
      // refreshCurrentData reads these tags back; they are keyed by string resource ids.
      holder.itemView.setTag(R.string.huangli_tag_almanacdata, data);
      holder.itemView.setTag(R.string.huangli_tag_calendar, calendar);
    }

    @Override
    public int getItemCount() {
      // The page count is fixed, so positions run from 0 to 54420.
      return 54421;
    }
  }

  private int getPositionOf(Calendar calendar) {
    // The day count from START_CALENDAR to the date, narrowed to int.
    return (int) LunarCalendar.daysBetween(HuangLiFactory.START_CALENDAR, calendar);
  }

  public void setDataListener(com.velviria.almanac.modelnterface.module.almanac.api.AlmanacDataListener listener) {
    dataListener = listener;
  }

  public void scrollToDate(Calendar calendar) {
    int pos = getPositionOf(calendar);
    // Nothing happens if the date is already at the current position. The calendar is rebuilt as
    // START_DATE plus pos days, so the argument's time of day gives way to START_DATE's.
    if (currentPosition != pos) {
      currentPosition = pos;
      if (currentCalendar == null) {
        currentCalendar = Calendar.getInstance();
      }
      currentCalendar.setTimeInMillis(HuangLiFactory.START_DATE);
      currentCalendar.add(Calendar.DAY_OF_MONTH, pos);
      // Before bindRecyclerView there is no layout manager, so only the position and calendar are
      // stored and no notification is sent.
      if (layoutManager == null) {
        return;
      }
      layoutManager.scrollToPosition(pos);
      refreshCurrentData();
      notifyDayChanged();
    }
  }

  public void scrollToToday() {
    Calendar today = Calendar.getInstance();
    // Pins the time to 01:00:00, the same hour that onDatePicked sets.
    today.set(Calendar.HOUR_OF_DAY, 1);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    scrollToDate(today);
  }

  private void notifyDayChanged() {
    // Records an "fy" operation with HabitCollectManager, then passes the new day's solar date to
    // the activity's calendar picker.
    HabitCollectManager.getInstance().addOperate(context, "fy");
    if(context instanceof Activity) {
      AlmanacPageProvider.showCalendarPicker((Activity) context, currentData.solar);
    }
    notifyDataLoaded();
    // Example: pages at t=1000 and t=1500 send messages stamped 1000 and 1500. At t=3000 the first
    // arrives, differs from lastRefreshTime 1500 and is dropped; at t=3500 the second fires
    // onDataChanged.
    lastRefreshTime = System.currentTimeMillis();
    Message msg = Message.obtain(refreshHandler, 0, lastRefreshTime);
    refreshHandler.sendMessageDelayed(msg, 2000);
  }

  private void notifyDataLoaded() {
    if(dataListener != null) {
      // If no page has been read yet, currentData is computed from currentCalendar so the listener
      // is not handed null.
      if (currentData == null) {
        currentData = AlmanacHelper.getAlmanacData(context, currentCalendar);
      }
      dataListener.onDataLoaded(currentData);
    }
  }

  private void notifyDataUpdated() {
    if(dataListener != null) {
      if (currentData == null) {
        currentData = AlmanacHelper.getAlmanacData(context, currentCalendar);
      }
      dataListener.onDataChanged(currentData);
    }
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
      // For a lunar pick, the month number counts the leap month as an extra entry after its
      // regular month. Example: with leap month 4, month 5 is the leap fourth month, so it becomes
      // 4 and is passed as 16 (4 + 12). Month 6 becomes the regular fifth month, 5; months up to 4
      // pass unchanged. When the year has no leap month, nothing is changed.
      boolean isLeapMonth = (leapMonth > 0) && (month == leapMonth + 1);
      if (leapMonth != 0 && month > leapMonth) {
        month--;
      }
      c = LunarCalendar.lunarToSolar(year, isLeapMonth ? month + 12 : month, day);
    } else {
      c = Calendar.getInstance();
      c.clear();
      c.set(Calendar.YEAR, year);
      // Picker months are 1-based, while Calendar.MONTH is 0-based.
      c.set(Calendar.MONTH, month - 1);
      c.set(Calendar.DATE, day);
    }
    // Both branches scroll to 01:00 on the chosen day.
    c.set(Calendar.HOUR_OF_DAY, 1);
    scrollToDate(c);
  }

// 天气相关

  public void initHelper(Context context) {
    if (almanacHelper == null) {
      almanacHelper = WeatherFacade.getWeatherHandle(context);
    }
  }

  public void onResume() {
    WeatherFacade.registerListener(almanacHelper);
  }

  public void onRefresh() {
    WeatherFacade.attachView(almanacHelper);
    WeatherFacade.detachView(almanacHelper);
    // Rebinds every attached day view so the almanac and weather content is redrawn.
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  public void onPause() {
    WeatherFacade.unregisterListener(almanacHelper);
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // The weather handle sees every result first; only RESULT_OK with request code 768 then moves
    // the strip.
    WeatherFacade.onActivityResult(almanacHelper, requestCode, resultCode, data);
    if (Activity.RESULT_OK == resultCode && requestCode == 768) {
      // The returned date is a millisecond time in "ext_data"; when it is missing, the current
      // time is used.
      long id = data.getLongExtra("ext_data", System.currentTimeMillis());
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.setTimeInMillis(id);
      scrollToDate(calendar);
    }
  }

  /**
   * An opaque handle from WeatherFacade, created once by initHelper and passed back on every
   * WeatherFacade call here.
   */
  private Object almanacHelper;

  public View              currentItemView;

  private int           scrollCount     = 0;
  private long          lastRefreshTime = 0;
  /**
   * Lets the first idle scroll after binding pass without an EventTracker paging event.
   */
  private boolean       firstLoad       = true;

  // 只响应最近一次翻页发出的消息
  private Handler refreshHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        // msg.obj is the lastRefreshTime stamped when the message was sent. The no-arg Handler
        // uses the looper of the thread that built the controller, and any exception here is
        // printed and swallowed.
        if ((long) (msg.obj) != lastRefreshTime) return;
        notifyDataUpdated();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    // Permission results go only to the weather handle.
    WeatherFacade.onRequestPermissionsResult(almanacHelper, requestCode, permissions, grantResults);
  }
}
