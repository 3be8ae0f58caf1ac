// Stand-in for SmartRefreshLayout 1.x (not served): classic header/footer look, a spinner beside a status text.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows only a progress spinner beside a status text; SmartRefreshLayout's classic header and
 * footer also show an arrow, and the header shows the last update time.
 */
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout implements RefreshInternal {
    protected final TextView mTitleText;
    protected final ProgressBar mProgressView;
    /** pull, release, working, finished, failed */
    private final String[] mTexts;

    protected InternalClassics(Context context, AttributeSet attrs, String[] texts) {
        super(context, attrs);
        mTexts = texts;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        mProgressView = new ProgressBar(context);
        mProgressView.setIndeterminate(true);
        mProgressView.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(10);
        addView(mProgressView, lp);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setText(texts[0]);
        addView(mTitleText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Size of the progress drawable, in dp. */
    @SuppressWarnings("unchecked")
    public T setDrawableSize(float size) {
        ViewGroup.LayoutParams lp = mProgressView.getLayoutParams();
        lp.width = lp.height = dp(size);
        mProgressView.setLayoutParams(lp);
        return (T) this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case PullUpToLoad:
                mTitleText.setText(mTexts[0]);
                break;
            case ReleaseToRefresh:
            case ReleaseToLoad:
                mTitleText.setText(mTexts[1]);
                break;
            case Refreshing:
            case Loading:
                mTitleText.setText(mTexts[2]);
                break;
            default:
                break;
        }
        mProgressView.setVisibility(newState == RefreshState.Refreshing || newState == RefreshState.Loading ? VISIBLE : GONE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        mTitleText.setText(mTexts[success ? 3 : 4]);
        return 500;
    }
}
