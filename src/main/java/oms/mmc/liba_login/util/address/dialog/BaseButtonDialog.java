package oms.mmc.liba_login.util.address.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oms.mmc.liba_login.util.ViewUtils;

/**
 * Builds the dialog body as a vertical stack: a top bar with cancel, title and confirm, an
 * optional one-pixel divider, the subclass content stretched to fill the remaining height, and an
 * optional footer. The protected fields are read only when createView runs during show, so
 * subclasses set them beforehand, for example in onBeforeCreate. Both buttons dismiss the dialog
 * and then call the onCancel or onConfirm hook.
 */
public abstract class BaseButtonDialog<V extends View> extends BaseDialog<View> {
    /**
     * Colors are ARGB ints; 0xffdddddd is an opaque light grey.
     */
    protected boolean showDivider = true;
    protected int dividerColor = 0xffdddddd;
    protected int topBarColor = 0xffffffff;
    protected boolean showCancel = true;
    protected CharSequence cancelText = "";
    protected CharSequence confirmText = "";
    protected CharSequence titleText = "";
    protected int cancelColor = 0xff000000;
    protected int confirmColor = 0xff000000;
    protected int titleColor = 0xff000000;

    public BaseButtonDialog(Activity activity) {
        super(activity);
        // Labels default to the platform cancel and OK strings.
        cancelText = activity.getString(android.R.string.cancel);
        confirmText = activity.getString(android.R.string.ok);
    }

    @Override
    protected final View createView() {
        LinearLayout view = new LinearLayout(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(0xffffffff);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, 0);
        view.setClipToPadding(false);

        View topBar = createTopBar();
        if (topBar != null) {
            view.addView(topBar);
        }

        if (showDivider) {
            View divider = new View(activity);
            // The divider height is one pixel, not one dp, so it stays a hairline at every
            // density.
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(dividerColor);
            view.addView(divider);
        }

        View content = createContentView();
        // Zero height with weight 1 gives the content all the space left after the bar, divider
        // and footer.
        LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        cl.weight = 1;
        view.addView(content, cl);

        View footer = createFooter();
        if (footer != null) {
            view.addView(footer);
        }
        return view;
    }

    @Nullable
    protected View createTopBar() {
        RelativeLayout view = new RelativeLayout(activity);
        // The bar is 40dp high, for example 80 pixels at density 2.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 40)));
        view.setBackgroundColor(topBarColor);
        view.setGravity(Gravity.CENTER_VERTICAL);

        // cancel
        Button cancel = new Button(activity);
        // GONE removes cancel from layout, while the title stays centered because it is positioned
        // against the parent.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams cancelParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cancel.setLayoutParams(cancelParams);
        cancel.setBackgroundColor(Color.TRANSPARENT);
        cancel.setGravity(Gravity.CENTER);
        // Empty text leaves the button's own empty label.
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        cancel.setTextColor(cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the hook runs, so the hook sees it already dismissed.
                dismiss();
                onCancel();
            }
        });
        view.addView(cancel);

        // title
        TextView title = new TextView(activity);
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 20dp side margins keep a long title clear of the button edges.
        titleParams.leftMargin = titleParams.rightMargin = ViewUtils.dpToPx(activity, 20);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        title.setTextColor(titleColor);
        view.addView(title);

        // confirm
        Button confirm = new Button(activity);
        RelativeLayout.LayoutParams confirmParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        confirmParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        confirm.setLayoutParams(confirmParams);
        confirm.setBackgroundColor(Color.TRANSPARENT);
        confirm.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        confirm.setTextColor(confirmColor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
        view.addView(confirm);
        return view;
    }

    @NonNull
    protected abstract V createContentView();

    /**
     * Empty hooks for subclasses; they run after the dialog is dismissed.
     */
    protected void onConfirm() {

    }

    protected void onCancel() {

    }

    @Nullable
    protected View createFooter() {
        return null;
    }
}
