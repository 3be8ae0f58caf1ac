/*
 * A DividerDecoration under this package's name that passes context, orientation and divider
 * drawable straight to the superclass constructor.
 */
package oms.mmc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import oms.mmc.decoration.DividerDecoration;

public class DividerItemDecoration extends DividerDecoration {

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation, divider);
    }
}
