/*
 * Shows YijiItem labels in a RecyclerView grid and highlights selected items in red or green,
 * depending on useRedStyle. Binding stores each item as its view's tag. The one shared click
 * handler reads the tag back, records the text with HabitCollectManager and passes the code to the
 * ItemClickListener. selectItem marks an item from code and reports it with a null view. Every
 * change redraws the whole list.
 */
package com.velviria.almanac.almanac.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.ItemClickListener;
import com.velviria.almanac.almanac.home.bean.YijiItem;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.util.common.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class YijiGridAdapter extends RecyclerView.Adapter<YijiGridAdapter.GridViewHolder> implements
        View.OnClickListener {
    /**
     * The constructor keeps the caller's list itself. setItems clears and refills that same list,
     * so the caller's list changes too.
     */
    public List<YijiItem> items = new ArrayList<>();
    private ItemClickListener<YijiItem> listener;
    private int layoutRes;
    boolean useRedStyle;

    public YijiGridAdapter(List<YijiItem> items, int layoutRes, boolean useRedStyle) {
        this.items = items;
        this.layoutRes = layoutRes;
        this.useRedStyle = useRedStyle;
    }


    public void setItems(List<YijiItem> items) {
        // If the constructor was given null, setItems does nothing.
        if (this.items == null)
            return;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<YijiItem> listener) {
        this.listener = listener;
    }

    /**
     * Selection only ever sets the flag, so earlier selections stay selected. A position at or
     * past the end is ignored.
     */
    public void selectItem(int position) {
        if (items == null || position >= items.size())
            return;

        YijiItem item = items.get(position);
        item.setSelected(true);
        // The view is null because no tap took place.
        if (listener != null)
            listener.onItemClick(null, item.getCode(), item);
        notifyDataSetChanged();
    }

    @Override
    public YijiGridAdapter.GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        // All item views share this adapter as their click listener; onClick tells items apart by
        // the tag set in binding.
        view.setOnClickListener(this);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YijiGridAdapter.GridViewHolder viewHolder, int i) {
        YijiItem item = items.get(i);
        viewHolder.itemView.setTag(item);
        //设置文本显示
        viewHolder.textView.setText(item.getText());
        //文本颜色
        viewHolder.textView.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_yiji_grid_item));
        //选中状态背景色
        if (item.selected) {
            if (useRedStyle)
                viewHolder.textView.setBackgroundResource(R.drawable.alc_shape_yiji_grid_item_red_bg);
            else
                viewHolder.textView.setBackgroundResource(R.drawable.alc_shape_yiji_grid_item_green_bg);
            // Selected text turns white over the coloured background. The color set just before
            // the selected check resets unselected rows, so recycled views do not stay white.
            viewHolder.textView.setTextColor(ResourceUtils.getColorValue(R.color.oms_mmc_white));
        } else {
            // Resource 0 clears the background, so a recycled view loses any earlier highlight.
            viewHolder.textView.setBackgroundResource(0);
        }
        //选中状态
        viewHolder.textView.setSelected(item.selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the tap neither records the habit tag nor reports the item, but the
        // list is still redrawn.
        if (listener != null) {
            YijiItem item = (YijiItem) v.getTag();
            HabitCollectManager.getInstance().addTag(v.getContext(), item.getText());
            listener.onItemClick(v, item.getCode(), item);
        }

        // Redrawing shows any selection change the listener made to the tapped item.
        notifyDataSetChanged();
    }


    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public GridViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.alc_yiji_item_text);
        }
    }

}
