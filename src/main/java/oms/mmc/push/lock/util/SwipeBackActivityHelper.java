/*
 * Wraps an activity built on IScreenLockUI with a swipe-to-dismiss layout. onActivityCreate must
 * run before onPostCreate, because it makes the window background transparent, inflates the layout
 * and registers the swipe listener. onPostCreate then attaches that layout to the activity. Until
 * then findViewById returns null. A finished swipe is reported back to the UI through
 * onScrollFinish.
 */
package oms.mmc.push.lock.util;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import oms.mmc.push.lock.IScreenLockUI;
import oms.mmc.push.lock.R;
import oms.mmc.push.lock.view.ScreenLockSwipeBackLayout;

/**
 * 滑动关闭帮助类
 */
public class SwipeBackActivityHelper {

    private IScreenLockUI mUIImpl;

    private ScreenLockSwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(IScreenLockUI uiImpl) {
        mUIImpl = uiImpl;
    }

    public void onActivityCreate() {
        // A color of 0 is fully transparent ARGB, and the decor view's own background is cleared
        // as well.
        mUIImpl.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mUIImpl.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = (ScreenLockSwipeBackLayout) LayoutInflater.from(mUIImpl.getActivity()).inflate(R.layout.push_swipe_back_layout, null);
        mSwipeBackLayout.addSwipeListener(new ScreenLockSwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Each edge touch converts the activity to translucent before the drag proceeds.
                ScreenLockUtil.convertActivityToTranslucent(mUIImpl.getActivity());
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrollFinish() {
                mUIImpl.onScrollFinish();
                // The listener removes itself after reporting, so the UI's onScrollFinish runs
                // once per registration.
                mSwipeBackLayout.removeSwipeListener(this);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }
        });
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mUIImpl.getActivity());
    }

    public View findViewById(int id) {
        // Null before onActivityCreate has inflated the layout.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public ScreenLockSwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
