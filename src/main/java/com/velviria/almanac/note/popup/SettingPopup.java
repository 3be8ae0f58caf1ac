/*
 * A popup that lists BaseSelectionItem titles, puts a check mark on the selected row and reports
 * which row was tapped. show hides the keyboard, stores the anchor view, delegates to BasePopup
 * and then marks the selected index in the adapter that bindContentView created. Tapping a row
 * passes the stored anchor and the row position to the listener and dismisses; tapping the content
 * outside the list also dismisses.
 */
package com.velviria.almanac.note.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.base.view.dailog.BasePopup;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.note.R;
import com.velviria.almanac.util.system.KeyboardUtils;

import java.util.List;

public class SettingPopup extends BasePopup implements AdapterView.OnItemClickListener {
    private List<BaseSelectionItem> options;
    private OptionAdapter adapter;
    private ListView listView;
    private OnOptionSelectedListener listener;
    private View anchorView;

    public SettingPopup(Context context, List<BaseSelectionItem> options, OnOptionSelectedListener listener) {
        super(context);
        this.options = options;
        this.listener = listener;
    }

    @Override
    protected View createContentView(Context context, View container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.alc_setting_popup_layout, null);
    }

    @Override
    protected void bindContentView(Context context, View contentView) {
        adapter = new OptionAdapter(context, options);
        listView = (ListView) contentView.findViewById(R.id.listview);
        // Clicks on the content root outside the list close the popup without calling the
        // listener.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * selectedIndex starts at 0, so the first row carries the check until show sets another index.
     */
    class OptionAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        List<BaseSelectionItem> items;
        int selectedIndex = 0;

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        public OptionAdapter(Context context, List<BaseSelectionItem> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null options list gives an empty list rather than an error.
            return items == null ? 0 : items.size();
        }

        public BaseSelectionItem getOption(int pos) {
            return items == null ? null : items.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder;
            View view = convertView;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only once
            // per new row.
            if (view == null) {
                holder = new OptionViewHolder();
                view = inflater.inflate(R.layout.alc_setting_list_item, null);
                holder.title = (TextView) view.findViewById(R.id.list_item_select_textview);
                holder.check = (ImageView) view.findViewById(R.id.list_item_select_imageview);
                view.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            holder.title.setText(getOption(position).title);
            // Rows other than the selected one have their image cleared, because a recycled row
            // may still show an earlier check.
            if (position == selectedIndex) {
                holder.check.setImageResource(R.drawable.almanac_selected);
            } else {
                holder.check.setImageDrawable(null);
            }
            return view;
        }
    }

    class OptionViewHolder {
        TextView title;
        ImageView check;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw list position is passed on; with no listener the popup still dismisses.
        if (listener != null) {
            listener.onOptionSelected(anchorView, position);
        }
        dismiss();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(View anchorView, int selectedIndex);
    }

    @Override
    public void show(View anchorView, int selectedIndex) {
        KeyboardUtils.hideKeyboard(getContext());
        // The anchor is stored before showing so that onItemClick reports the view this popup was
        // opened for; setSelectedIndex then redraws the list through notifyDataSetChanged.
        this.anchorView = anchorView;
        super.show(anchorView, selectedIndex);
        adapter.setSelectedIndex(selectedIndex);
    }
}
