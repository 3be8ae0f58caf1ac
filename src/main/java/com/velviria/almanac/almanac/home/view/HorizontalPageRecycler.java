/*
 * A RecyclerView that snaps horizontal drags to whole pages and keeps a PageIndicatorView in step.
 * setIndicator must come before setAdapter, because counting pages updates the indicator.
 * onScrolled adds up the total offset and the part moved by dragging. When scrolling stops,
 * onScrollStateChanged uses both to pick a page and scrolls smoothly to its left edge.
 */
package com.velviria.almanac.almanac.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velviria.almanac.almanac.home.adapter.YijiGridAdapter;

/**
 * Delegate RecyclerView, helps RecyclerView scroll one by one
 */
public class HorizontalPageRecycler extends RecyclerView {

  //adapter
  private YijiGridAdapter adapter = null;

  //列数
  private int columns = 3;

  //横向下每行显示几条
  private int rows = 4;

  //页数
  private int pageCount = 0;

  //当前页
  private int currentPage = 1;

  //指示器
  private PageIndicatorView indicator = null;

  // 当前滑动
  private int scrollState = 0;

  // 累计的滑动位移，以及拖动过程中的滑动位移
  private float totalScrollX = 0;
  /**
   * Only grows while the state is dragging, so the settling scroll started here does not count
   * toward the next snap.
   */
  private float pendingScrollX = 0;

  private int halfWidth;


  public HorizontalPageRecycler(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalPageRecycler(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setIndicator(PageIndicatorView indicator) {
    this.indicator = indicator;
  }

  @Override
  public void setAdapter(Adapter adapter) {
    super.setAdapter(adapter);
    this.adapter = (YijiGridAdapter) adapter;
    updatePageCount();
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    // Half the width is the threshold that decides whether a partly dragged page is kept or
    // passed.
    halfWidth = getMeasuredWidth() / 2;
  }

  /**
   * 如果页数发生变化
   * 重新生成小点点
   */
  private void updatePageCount() {
    // One page holds columns*rows = 12 items, so 13 items give ceil(13/12) = 2 pages and 0 items
    // give 0.
    int pages = (int) (Math.ceil((double) adapter.items.size() / (double)(columns * rows)));
    if (pages != pageCount) {
      indicator.setPageCount(pages);
      // If the count shrank while the last page was shown, the current page moves to the new last
      // page and the view scrolls back one width.
      if (pages < pageCount && currentPage == pageCount) {
        currentPage = pages;
        // 回退到新的最后一页
        smoothScrollBy(-getWidth(), 0);
      }
      indicator.setSelectedPage(currentPage - 1);
      pageCount = pages;
    }
  }

  @Override
  public void onScrollStateChanged(int state) {
    switch (state) {
      case SCROLL_STATE_IDLE:
        // 如果偏移量为0， 则没必要调用smoothScrollBy()
        if (pendingScrollX == 0)
          break;

        scrollState = SCROLL_STATE_IDLE;
        // ceil()函数对一个float值进行上舍入，并且返回double类型的值
        if (pendingScrollX < 0) {
          // A drag back, with width 1000: at a total of 1300, ceil gives page 2 and 2000-1300 =
          // 700 is not under 500, so page 2 is kept. At 1600 the gap is 400, so it becomes page 3.
          currentPage = (int) Math.ceil(totalScrollX / getWidth());
          // (currentPage * getWidth() - totalScrollX)  从当前位置滚动到底边的距离
          if (currentPage * getWidth() - totalScrollX < halfWidth) {
            currentPage++;
          }
        } else {
          // A drag forward: at 1300 this gives page 3, but 1300-1000 = 300 is under 500, so it
          // drops to page 2. At 1700 the gap is 700, so page 3 stays. The result is capped at
          // pageCount.
          currentPage = (int) Math.ceil(totalScrollX / getWidth()) + 1;
          if (currentPage <= pageCount) {
            // (currentPage - 2) * (getWidth()) 当前  -1  所在页 也就是上一页的顶部
            if (totalScrollX - (currentPage - 2) * (getWidth()) < halfWidth) {
              currentPage--;
            }
          } else {
            currentPage = pageCount;
          }
        }
        // Scrolls the rest of the way to the chosen page's left edge: page 3 at a total of 1700
        // scrolls by 300.
        smoothScrollBy((int)((currentPage - 1) * getWidth() - totalScrollX), 0);
        pendingScrollX = 0;
        break;
      case SCROLL_STATE_DRAGGING:
        scrollState = SCROLL_STATE_DRAGGING;
        break;
      case SCROLL_STATE_SETTLING:
        scrollState = SCROLL_STATE_SETTLING;
        break;
    }
    super.onScrollStateChanged(state);
  }

  @Override
  public void onScrolled(int dx, int dy) {
    totalScrollX += dx;
    if (scrollState == SCROLL_STATE_DRAGGING) {
      pendingScrollX += dx;
    }
    super.onScrolled(dx, dy);
  }

}
