/*
 * A horizontal title bar built in code from a left button labelled 返回, a centred single-line title
 * and an empty right button. setLayout swaps in an inflated layout and re-points the three fields
 * at views found by tag, so the getters always return the views in current use. References that
 * callers saved before setLayout keep pointing at the old views.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MMCTopBarView extends LinearLayout {

    /**
     * Not final, because setLayout can replace it with a view from an inflated layout.
     */
    private Button leftButton;
    private TextView topTextView;
    private Button rightButton;

    public MMCTopBarView(Context context) {
        this(context, null);
    }

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        leftButton.setText("返回");
        topTextView = new TextView(context);
        topTextView.setGravity(Gravity.CENTER);
        topTextView.setSingleLine(true);
        // Title text size is 18 in scaled pixels, so it follows the user's font size setting.
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightButton = new Button(context);
        addView(leftButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the title take all the space left between the two buttons.
        addView(topTextView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(rightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** android:tag values that mark the roles' views in a layout given to setLayout. */
    public static final String TAG_LEFT_BUTTON = "oms_mmc_top_left_button";
    public static final String TAG_TITLE = "oms_mmc_top_title";
    public static final String TAG_RIGHT_BUTTON = "oms_mmc_top_right_button";

    /**
     * Replaces the bar's content with a layout. Its Button tagged TAG_LEFT_BUTTON, TextView tagged
     * TAG_TITLE and Button tagged TAG_RIGHT_BUTTON take over those roles; a role the layout lacks
     * keeps its old view, detached.
     */
    public void setLayout(int layoutId) {
        // Old views are removed first, so the new layout becomes the bar's only content.
        removeAllViews();
        // attachToRoot true adds the inflated views straight into this bar.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // findViewWithTag compares with equals and searches this view and all its descendants,
        // returning the first match.
        View left = findViewWithTag(TAG_LEFT_BUTTON);
        View title = findViewWithTag(TAG_TITLE);
        View right = findViewWithTag(TAG_RIGHT_BUTTON);
        // instanceof is false for null or a view of the wrong type, so the old field stays in both
        // cases.
        if (left instanceof Button) {
            leftButton = (Button) left;
        }
        if (title instanceof TextView) {
            topTextView = (TextView) title;
        }
        if (right instanceof Button) {
            rightButton = (Button) right;
        }
    }

    /**
     * Returns the view currently in use, which changes after a successful setLayout.
     */
    public Button getLeftButton() {
        return leftButton;
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
