/*
 * A RecyclerView subclass that adds no behaviour of its own; both constructors need an attribute
 * set and pass their arguments unchanged to RecyclerView.
 */
package oms.mmc.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MMCBaseRecyclerView extends RecyclerView {


    public MMCBaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MMCBaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
