/*
 * Shows either the real content view or a placeholder that is in one of three modes: a loading
 * indicator, an error message or an empty message. The constructor inflates the layout into this
 * frame and keeps its parts. The static bind method switches visibility on both the content view
 * and the placeholder from a single state value, so callers never toggle the two views themselves.
 * The empty message can be customised through setEmpty before bind is called.
 */
package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loading / error / empty placeholder shown instead of a list.
 */
public class LoadStateView extends FrameLayout {
    /**
     * State values for bind. Any other value hides the content and shows a blank placeholder,
     * because neither the loading part nor the message part is visible then.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_CONTENT = 4;

    private final View loadingView;
    private final View messageView;
    private final ImageView messageImage;
    private final TextView messageText;
    /**
     * Resources shown for STATE_EMPTY. They default to the coupon-list empty text and image.
     */
    private int emptyText = R.string.pay_load_empty;
    private int emptyImage = R.drawable.pay_coupon_empty;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.pay_load_state_view, this, true);
        loadingView = findViewById(R.id.pay_load_state_loading);
        messageView = findViewById(R.id.pay_load_state_message);
        messageImage = findViewById(R.id.pay_load_state_image);
        messageText = findViewById(R.id.pay_load_state_text);
    }

    /**
     * Only stores the resources. They take effect the next time bind runs with STATE_EMPTY.
     */
    public void setEmpty(int textRes, int imageRes) {
        emptyText = textRes;
        emptyImage = imageRes;
    }

    /**
     * Shows content for STATE_CONTENT and the placeholder in the given state otherwise. A tap on
     * the error placeholder runs retry.
     */
    public static void bind(View content, LoadStateView stateView, int state, View.OnClickListener retry) {
        content.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        stateView.setVisibility(state == STATE_CONTENT ? View.GONE : View.VISIBLE);
        stateView.loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        stateView.messageView.setVisibility(state == STATE_ERROR || state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        if (state == STATE_ERROR) {
            stateView.messageImage.setImageResource(R.drawable.pay_load_error);
            stateView.messageText.setText(R.string.pay_load_error);
            // The error message is the only part that gets the retry listener. In the empty state
            // the listener is cleared so a tap does nothing. In the loading state the listener is
            // left as it was, but the message view is hidden.
            stateView.messageView.setOnClickListener(retry);
        } else if (state == STATE_EMPTY) {
            stateView.messageImage.setImageResource(stateView.emptyImage);
            stateView.messageText.setText(stateView.emptyText);
            stateView.messageView.setOnClickListener(null);
        }
    }
}
