/*
 * Adds a loading spinner and a failure view with retry to the base card; subclasses only have to
 * implement onRetry. When the base allows showing, canShow looks up the progress and failure views
 * in the holder, wires a failure-view click to onRetry and picks up the spinner's
 * AnimationDrawable. Subclasses then call showLoading, showFailed or onLoadSuccess, which all go
 * through setLoadingState. Those calls have no effect until canShow has bound the views at least
 * once. The network flag is sampled once at construction and is set to true after a successful
 * load.
 */
package com.velviria.almanac.base.card.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

import oms.mmc.util.DeviceIdUtil;

/**
 * 加载中
 */
public abstract class LoadingCard extends BaseCard {

    private View failView;
    private LinearLayout progressView;
    private boolean networkAvailable;
    private AnimationDrawable progressAnimation;

    public LoadingCard(Context context) {
        super(context);

        // Read only here and in onLoadSuccess, so a network change after construction is not seen
        // by isNetworkAvailable.
        networkAvailable = DeviceIdUtil.isNetworkAvailable(context);
    }

    @Override
    public boolean canShow(RecyclerViewHolder holder, Object item, int position) {
        // Views are re-fetched on every call, so a recycled holder's views replace the previous
        // ones and the retry listener is installed again.
        if (super.canShow(holder, item, position)) {
            failView = holder.getView(R.id.alc_item_loading_fali_view);
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
            progressView = (LinearLayout) holder.getView(R.id.alc_item_loading_progress_view);
            ImageView progress = (ImageView) holder.getView(R.id.alc_item_loading_progress_img);
            if (progress != null) {
                // The cast requires the image background to be an AnimationDrawable and throws
                // ClassCastException otherwise; a null background leaves progressAnimation null,
                // and later calls check for that.
                progressAnimation = (AnimationDrawable) progress.getBackground();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Called When load success
     */
    public void onLoadSuccess() {
        setLoadingState(STATE_OK);
        networkAvailable = true;
    }

    /**
     * Show Loading
     */
    protected void showLoading() {
        setLoadingState(STATE_LOAD_LOADING);
    }

    /**
     * Show failed
     */
    public void showFailed() {
        setLoadingState(STATE_LOAD_FAILED);
    }

    /**
     * 网络是否可用
     *
     * @return 可用true/不可用false
     */
    protected boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * Called When Retry
     */
    public abstract void onRetry();

    /**
     * Three display states: failed shows the retry view, OK hides both views, and loading shows
     * the spinner.
     */
    private static final int STATE_LOAD_FAILED = -1; // 加载失败
    private static final int STATE_OK = 0; // 加载是正确
    private static final int STATE_LOAD_LOADING = 1; // 加载中

    private void setLoadingState(int state) {
        // Before canShow has bound the views, state changes are dropped silently.
        if (progressView == null || failView == null) return;
        if (state == STATE_OK) {
            failView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            return;
        }
        // The animation starts only when it is not already running, and it is stopped for the
        // failed state.
        if (state == STATE_LOAD_LOADING) {
            if (progressAnimation != null && !progressAnimation.isRunning()) {
                progressAnimation.start();
            }
        } else {
            if (progressAnimation != null && progressAnimation.isRunning()) {
                progressAnimation.stop();
            }
        }
        progressView.clearAnimation();
        failView.clearAnimation();
        // Trace: LOADING sets the fail view to GONE and the progress view to VISIBLE; FAILED sets
        // the fail view to VISIBLE and the progress view to GONE.
        failView.setVisibility(state == STATE_LOAD_LOADING ? View.GONE : View.VISIBLE);
        progressView.setVisibility(state == STATE_LOAD_LOADING ? View.VISIBLE : View.GONE);
    }
}
