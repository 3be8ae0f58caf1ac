/*
 * Adds sticky section headers to the multi-type adapter: each header reuses one layout and shows
 * the text a subclass returns from getHeaderText for the item at that index.
 */
package oms.mmc.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import oms.mmc.decoration.sticky.StickyHeaderHandler;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.recycler.adapter.R;

/**
 * 带吸顶header的adapter，header文字由getHeaderText提供
 *
 * @param <T>
 */
public abstract class StickyHeaderAdapter<T> extends MultiTypeAdapter<T> implements StickyHeaderHandler {

    public StickyHeaderAdapter(@NonNull List<T> items) {
        super(items);
    }

    @Override
    public BaseViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.lib_adapter_stick_header, parent, false);
        // The holder's bindData stays empty because the header text is set in
        // onBindHeaderViewHolder instead.
        return new BaseViewHolder2<T>(view) {
            @Override
            public void bindData(T t) {

            }
        };
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder2 holder, int index) {
        View view = holder.itemView;
        TextView textView = view.findViewById(R.id.alc_listview_header);
        // index is read straight from the item list, so it must be a valid item position or
        // List.get throws.
        textView.setText(getHeaderText(items.get(index), index));
    }


    public abstract CharSequence getHeaderText(T t, int index);


    /** Drops the items and binders when the list's screen goes away. */
    public void release() {
        clear();
    }
}
