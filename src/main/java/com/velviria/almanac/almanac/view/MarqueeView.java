/*
 * ViewFlipper that cycles single-line text rows every 3 seconds. startWithList adds one TextView
 * per string and starts flipping only when there are two or more. reset stops flipping and removes
 * the rows. Call reset before loading a new list, because startWithList appends to the rows
 * already there.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下轮播的一行行文字，每行一个 TextView，点击回调其位置。
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener listener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void reset() {
        stopFlipping();
        removeAllViews();
    }

    public void startWithList(List<String> texts) {
        for (int i = 0; i < texts.size(); i++) {
            // Copied to a final local so that each row's click reports its own index.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setText(texts.get(i));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are ignored.
                    if (listener != null) {
                        listener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // A single row stays still, and an empty list adds nothing.
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
