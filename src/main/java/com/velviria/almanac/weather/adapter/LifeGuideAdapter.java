/*
 * Feeds a list of life-guide suggestion cells, each showing a title, an icon and a text. Items
 * with level 1 supply all three themselves, and their icon is loaded from getAdvice through
 * ImageLoaderHelper. Other items take the title and icon at their index from a string-array
 * resource and a fixed six-entry drawable table, and show their own title as the text. The item
 * count comes from the supplied list.
 */
package com.velviria.almanac.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.bean.SuggestionItem;

import java.util.List;

public class LifeGuideAdapter extends BaseAdapter {
    private Context context;
    private String[] titles;
    /**
     * Paired by index with titles and items. It has six entries, so any position that reads this
     * table must be below 6.
     */
    private int[] iconIds = new int[]{R.drawable.alc_weather_yifu, R.drawable.alc_weather_xiche, R.drawable.alc_weather_ziwaixian,
            R.drawable.alc_weather_ganmao, R.drawable.alc_weather_yundong, R.drawable.alc_weather_lvyou};
    private List<SuggestionItem> items;

    public LifeGuideAdapter(Context context, List<SuggestionItem> items) {
        this.context = context;
        // Loaded once at construction; its length limits the positions that getTitle and the
        // non-level-1 branch of getView can use.
        titles = ResourceUtils.getStringArray(R.array.alc_weather_life_big_tile);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * getIconRes and getTitle index the local arrays directly, so a position past their length
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getIconRes(int postion) {
        return iconIds[postion];
    }

    public String getTitle(int postion) {
        return titles[postion];
    }


    public String getContent(int postion) {
        return items.get(postion).getSummary();
    }


    /**
     * Bounds-checked accessor that returns null for a negative or too-large position instead of
     * throwing.
     */
    public SuggestionItem getLifeIndex(int postion) {
        if (postion > -1 && postion < items.size()) {
            return items.get(postion);
        } else {
            return null;
        }

    }

    @Override
    public Object getItem(int postion) {
        // Positions covered by the title resource return the local title; later positions fall
        // back to the item's own title.
        if (postion < titles.length) {
            return titles[postion];
        } else {
            return items.get(postion).getTitle();
        }
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }


    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // The holder keeps only the inflated view, so the child views are still looked up on every
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.alc_item_weather_guide, null);
            holder.itemView = view;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        TextView titleTv = (TextView) holder.itemView.findViewById(R.id.alc_weather_life_title_tv);
        ImageView iconImg = (ImageView) holder.itemView.findViewById(R.id.alc_weather_life_icon_img);
        TextView contetTv = (TextView) holder.itemView.findViewById(R.id.alc_weather_life_content_tv);
        SuggestionItem item = items.get(postion);
        // Type 1 items bring their own title and icon; others use the local resources
        if (item.getLevel() == 1) {
            titleTv.setText(item.getTitle());
            contetTv.setText(item.getSummary());
            ImageLoaderHelper.getInstance().displayImage(item.getAdvice(), iconImg);
        } else {
            // Here the item's title becomes the content text, while the heading comes from the
            // resource array.
            titleTv.setText(titles[postion]);
            iconImg.setImageResource(iconIds[postion]);
            contetTv.setText(item.getTitle());
        }

        return view;
    }

    class ViewHolder {
        View itemView;


    }

}
