/*
 * An ItemListAdapter restricted to ViewHolderFactory row builders; it adds no behaviour of its
 * own.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;

public class GridAdapter<T> extends ItemListAdapter<T> {

    public GridAdapter(LayoutInflater inflater, ViewHolderFactory<T> factory) {
        super(inflater, factory);
    }
}
