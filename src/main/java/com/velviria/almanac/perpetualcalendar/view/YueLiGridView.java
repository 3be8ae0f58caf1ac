/*
 * A GridView that measures itself as seven equal columns, with its height capped at verticalCount
 * rows of one cell width. After the children are drawn, it paints an optional highlight drawable
 * around one child, widened on every side by the grid spacing. The highlight appears only when a
 * drawable has been set and selectedPosition is from 0 up to one less than the current child
 * count. That is an index into the attached children, not an adapter position.
 */
package com.velviria.almanac.perpetualcalendar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.velviria.almanac.util.common.ResourceUtils;
import oms.mmc.util.DeviceIdUtil;

/**
 * 修改后的GridView，
 * 可以实现change单元格宽度
 * 可以实现change选中单元格的背景图片
 */
public class YueLiGridView extends GridView {

    /**
     * -1 means nothing is highlighted. It is set directly by code in the same package.
     */
    int selectedPosition = -1;
    Drawable highlightDrawable;

    /**
     * Recomputed on every measure pass, so a value passed to setCellWidth lasts only until the
     * next measure.
     */
    private int cellWidth=-1;
    private int verticalCount=4;// 默认4行

    public YueLiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @TargetApi(16)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the highlight is painted over them.
        super.dispatchDraw(canvas);
        //如果没有指定Drawable直接return
        if(highlightDrawable == null){
            return;
        }

        //如果还没有选中任何Item直接return;
        if(selectedPosition == -1){
            return;
        }

        //如果Position大于最后一个Item直接return;
        if(selectedPosition >= getChildCount()){
            return;
        }

        //求出选中的Child
        View selectedChild = getChildAt(selectedPosition);
        int verticalSpacing;
        int horizontalSpacing;
        // The spacing getters need API 16; on older devices 5dp is used for both. For example, a
        // child at 100,50,200,150 with a spacing of 10 gives bounds 90,40,210,160.
        if (DeviceIdUtil.isJellyBeanOrLater()){
            verticalSpacing=getVerticalSpacing();
            horizontalSpacing=getHorizontalSpacing();
        }else{
            verticalSpacing=horizontalSpacing= ResourceUtils.dpToPx(getContext(), 5f);
        }
        //改变Drawable的Bounds
        highlightDrawable.setBounds(selectedChild.getLeft()-horizontalSpacing, selectedChild.getTop()-verticalSpacing, selectedChild.getRight()+horizontalSpacing, selectedChild.getBottom()+verticalSpacing);
        highlightDrawable.draw(canvas);
    }

    /**
     * 设置自己的图片
     */
    public void setIconResource(int resId) {
        // Replaces any earlier highlight; it is drawn from the next dispatchDraw.
        this.highlightDrawable = getResources().getDrawable(resId);
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setVerticalCount(int verticalCount){
        this.verticalCount = verticalCount;
    }
    public int getVerticalCount(){
        return this.verticalCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        widthSize -= paddingLeft;
        widthSize -= paddingRight;

        // Inner width divided into seven and rounded. For example, 1080 minus 20 padding on each
        // side is 1040, and 1040 / 7 + 0.5 truncates to 149.
        cellWidth= (int) ((widthSize/7f)+0.5f);
        // The incoming height spec is replaced entirely, so the parent's height limit is ignored.
        // With the default 4 rows the height is at most 4 × 149 = 596.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(verticalCount*cellWidth,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
