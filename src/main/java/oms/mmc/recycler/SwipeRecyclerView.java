/*
 * A LinearLayout subclass with no behaviour beyond its parent; both constructors forward context,
 * attributes and default style attribute unchanged, so it can only be built with an attribute set.
 */
package oms.mmc.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SwipeRecyclerView extends LinearLayout {



    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
