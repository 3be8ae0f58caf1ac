/*
 * Shows a full-screen popup with a single-choice list of the given titles and marks one row with a
 * check icon. show places the window at the bottom of the parent, sets the marked row and plays
 * the in-animation. Picking a row first tells the SelectListener which index was chosen and then
 * dismisses, while a tap on the popup's root view dismisses without a choice. The inner adapter
 * owns the titles and the selected index, and rows are recycled through a ViewHolder kept in each
 * row's tag.
 */
package com.velviria.almanac.settings.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.almanac.settings.R;

public class SettingPopup implements AdapterView.OnItemClickListener {
    private final OptionAdapter adapter;
    private PopupWindow popupWindow;
    private ListView listView;

    private Animation showAnimation;
    private Animation hideAnimation;

    private SelectListener listener;

    public SettingPopup(Context context, String[] titles, SelectListener listener) {
        OptionAdapter adapter = new OptionAdapter(context, titles);
        this.listener = listener;
        // Kept in a field because show needs it later to move the check mark.
        this.adapter = adapter;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alc_setting_popup_layout, null);
        // The root fills the screen, so a tap outside the list rows closes the popup without
        // notifying the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        listView = (ListView) view.findViewById(R.id.listview);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.oms_mmc_popup_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.oms_mmc_popup_out);

        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // Full width and height make the root view cover the screen; the last argument makes the
        // window focusable so it receives key events.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background is a fully transparent colour, so only the inflated layout's own drawing
        // is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void dismissPopup() {
        popupWindow.dismiss();
        listView.startAnimation(hideAnimation);
    }

    public void show(View parent, int defaultIndex) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The index is set after the window is shown. notifyDataSetChanged then redraws the rows
        // so only the row at defaultIndex gets the check icon; an index outside 0 to count minus 1
        // marks no row.
        adapter.setSelectedIndex(defaultIndex);
        listView.startAnimation(showAnimation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismissal, so it sees the popup still open.
        notifySelected(position);
        dismissPopup();
    }

    protected void notifySelected(int position) {
        // A null listener is allowed; a selection then only closes the popup.
        if (listener != null) {
            listener.onSelected(this, position);
        }
    }

    class OptionAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first row is checked until setSelectedIndex is called.
         */
        int selectedIndex = 0;

        final LayoutInflater inflater;
        final String[] items;

        public OptionAdapter(Context context, String[] items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty titles array gives an empty list; a null array fails here.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return getText(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, matching the id passed to onItemClick.
            return position;
        }

        public String getText(int position) {
            return items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.alc_setting_list_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.list_item_select_textview);
                holder.icon = (ImageView) convertView.findViewById(R.id.list_item_select_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ViewHolder viewHolder = holder;
            viewHolder.text.setText(getText(position));
            if (position == selectedIndex) {
                viewHolder.icon.setImageResource(R.drawable.almanac_selected);
            } else {
                // Clearing is needed because a recycled row may still show the check from the item
                // it held before.
                viewHolder.icon.setImageDrawable(null);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView text;
        ImageView icon;
    }

    public interface SelectListener {
        public void onSelected(SettingPopup menu, int index);
    }
}
