/*
 * DividerDecoration under another name; the constructor passes all three arguments straight
 * through.
 */
package oms.mmc.decoration;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ListDividerDecoration extends DividerDecoration {

    public ListDividerDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation, divider);
    }
}
