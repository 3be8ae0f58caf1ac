/*
 * Confirmation dialog with a title, a message and OK/cancel buttons, built on FullScreenDialog.
 * The superclass constructor calls createContentView, which inflates the layout into rootView;
 * only afterwards does initViews look up the text views, attach the button handlers and bind the
 * stored texts. Each button reports true or false to the optional ConfirmListener and then
 * dismisses, and the setters return this for chaining.
 */
package com.velviria.almanac.base.view.dailog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.util.common.ResourceUtils;

public class CommentConfirmDialog extends FullScreenDialog {

    private String content;
    private String title;
    private TextView titleView;
    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;
    private Activity activity;
    private ConfirmListener listener;

    private boolean cancelable;

    private String confirmText, cancelText;
    /**
     * Assigned inside createContentView while the superclass constructor runs; having no
     * initializer, it keeps that value when this class's own field initialization follows.
     */
    View rootView;

    public CommentConfirmDialog(Activity context) {
        super(context);
        this.activity = context;
        initViews();
    }

    @Override
    public View createContentView(Activity activity) {
        rootView = View.inflate(activity, R.layout.alc_comment_confirm_dialog, null);
        return rootView;
    }

    public CommentConfirmDialog setContent(String content) {
        this.content = content;
        // Updates the visible text at once when the view exists, besides keeping the value for
        // bindData.
        if (contentView != null) contentView.setText(content);
        return this;
    }

    /**
     * Only stores the flag; it reaches Dialog.setCancelable through bindData, which runs from
     * initViews.
     */
    public CommentConfirmDialog setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommentConfirmDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
        return this;
    }

    private CommentConfirmDialog bindData() {
        titleView.setText(title);
        contentView.setText(content);
        cancelView.setText(cancelText);
        sureView.setText(confirmText);
        setCancelable(cancelable);
        return this;
    }

    public CommentConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.alc_comment_confirm_title);
        contentView = (TextView) rootView.findViewById(R.id.alc_comment_confirm_content);
        cancelView = (TextView) rootView.findViewById(R.id.alc_comment_confirm_cancel);
        sureView = (TextView) rootView.findViewById(R.id.alc_comment_confirm_sure);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears the choice before the dialog closes; with no listener the
                // button only dismisses.
                if (listener != null) listener.onResult(true);
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResult(false);
                dismiss();
            }
        });
        // cancelable is still false at this point, so bindData makes the dialog non-cancelable;
        // both button labels are loaded from string resources before binding.
        setCancelable2(cancelable);
        confirmText = ResourceUtils.getString(R.string.alc_city_dialog_ok);
        cancelText = ResourceUtils.getString(R.string.alc_city_dialog_cancel);
        bindData();
    }

    public interface ConfirmListener {
        void onResult(boolean isOk);
    }
}
