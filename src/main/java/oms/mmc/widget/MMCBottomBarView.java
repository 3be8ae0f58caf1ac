/*
 * A horizontal LinearLayout whose children are centred vertically; it adds no children or
 * behaviour of its own.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MMCBottomBarView extends LinearLayout {

    public MMCBottomBarView(Context context) {
        // The one-argument form passes null attributes to the two-argument constructor, so both
        // set up the bar the same way.
        this(context, null);
    }

    public MMCBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
