/*
 * Callback for a tapped item: the view, the item's code and the item itself.
 */
package com.velviria.almanac.almanac.home;

import android.view.View;

public interface ItemClickListener<Model> {

    void onItemClick(View button, int code, Model item);
}
