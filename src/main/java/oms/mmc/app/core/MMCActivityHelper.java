/*
 * Wraps an activity's content between a top bar and a bottom bar in one vertical LinearLayout,
 * which the host then shows through getRootView. onCreate stores the activity and must run before
 * setContentView, which builds the views with it. Bar visibility is kept in two flags, so it can
 * be set before or after the bars exist. The title setters write into the top bar only while it is
 * showing.
 */
package oms.mmc.app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public class MMCActivityHelper {

    private Activity activity;
    private LinearLayout rootView;
    private MMCTopBarView topBarView;
    private MMCBottomBarView bottomBarView;
    private View contentView;
    private boolean topBarVisible = true;
    private boolean bottomBarVisible = true;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    /** Puts the view between the bars; the root and both bars are built on the first call and kept. */
    public void setContentView(View view) {
        // After the first build the root's children are [top bar, bottom bar]; later calls only
        // swap the content.
        if (rootView == null) {
            rootView = new LinearLayout(activity);
            rootView.setOrientation(LinearLayout.VERTICAL);
            topBarView = new MMCTopBarView(activity);
            bottomBarView = new MMCBottomBarView(activity);
            rootView.addView(topBarView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView.addView(bottomBarView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setTopBarVisible(topBarVisible);
            setBottomBarVisible(bottomBarVisible);
        }
        if (contentView != null) {
            // Drops the earlier content so that index 1 again lies between the bars, e.g. [top,
            // old, bottom] becomes [top, bottom] before the new view goes in.
            rootView.removeView(contentView);
        }
        contentView = view;
        // A view can have only one parent, so it is detached from any current one before being
        // added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Height 0 with weight 1 makes the content take all the height the two wrap_content bars
        // leave.
        rootView.addView(view, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getRootView() {
        return rootView;
    }

    public MMCTopBarView getTopBarView() {
        return topBarView;
    }

    public MMCBottomBarView getBottomBarView() {
        return bottomBarView;
    }

    /** Returns true when the visible top bar took the title; false leaves it to the window. */
    public boolean setTitleText(CharSequence title) {
        if (topBarView == null || topBarView.getVisibility() != View.VISIBLE) {
            return false;
        }
        topBarView.getTopTextView().setText(title);
        return true;
    }

    public boolean setTitleRes(int titleId) {
        if (topBarView == null || topBarView.getVisibility() != View.VISIBLE) {
            return false;
        }
        topBarView.getTopTextView().setText(titleId);
        return true;
    }

    /** Remembered when called before the bars exist, and applied once they are built. */
    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible;
        if (topBarView != null) {
            topBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
        if (bottomBarView != null) {
            bottomBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Only the activity reference is cleared; the root and both bars stay held until the
        // helper itself is dropped.
        activity = null;
    }
}
