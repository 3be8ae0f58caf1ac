/*
 * Shows six weather life indices for the first saved city in a grid. canShow hides the card when
 * there is no city; otherwise it keeps the card INVISIBLE while requesting the forecast and makes
 * it VISIBLE once a complete LifeIndex arrives. bindGuide turns the six indices into GuideItems in
 * a fixed order. GuideAdapter pairs each item with a built-in title and icon by position.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.model.GuideItem;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.AlcGridView;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndex;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：天气生活指数卡片
 */

public class WeatherGuideCard extends BaseCard {

    public WeatherGuideCard(Context context) {
        super(context);
    }

    /**
     * Does not consult super.canShow and always returns true; whether anything shows is decided by
     * the visibility of weather_card_root.
     */
    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {
        TextView titleTV = holder.itemView
                .findViewById(R.id.alc_home_hl_card_name);

        final AlcGridView gridView = holder.itemView
                .findViewById(R.id.alc_weather_guideView);

        final View rootView = holder.itemView
                .findViewById(R.id.weather_card_root);

        List<CityInfo> cityInfos = WeatherFacade.getCityList(cardContext);
        if (cityInfos == null || cityInfos.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the card's space in the list while hiding it until the forecast
            // callback decides.
            rootView.setVisibility(View.INVISIBLE);
            titleTV.setText(cardContext.getResources().getString(R.string.alc_weather_title_life_gudie));
            // Only the first city in the list is used; the false argument is passed straight to
            // WeatherFacade.requestForecast.
            WeatherFacade.requestForecast(false, cityInfos.get(0).city, new WeatherCallbacks.ForecastCallback() {


                @Override
                public void onForecastLoaded(LifeIndex lifeIndex) {
                    // bindGuide reads all six indices, so the card is hidden if any is missing.
                    if (lifeIndex == null || lifeIndex.dressing == null
                            || lifeIndex.carWashing == null || lifeIndex.uv == null
                            || lifeIndex.flu == null || lifeIndex.sport == null
                            || lifeIndex.travel == null) {
                        rootView.setVisibility(View.GONE);
                        return;
                    }

                    bindGuide(gridView, lifeIndex);
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(HttpError httpError) {

                }


            });
        }


        return true;
    }

    private void bindGuide(AlcGridView gridView, LifeIndex lifeInfo) {
        // The order here (dressing, carWashing, uv, flu, sport, travel) must match iconIds and the
        // title array in GuideAdapter, which are indexed by the same position.
        List<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(lifeInfo.dressing.brief, lifeInfo.dressing.details));
        guideItems.add(new GuideItem(lifeInfo.carWashing.brief, lifeInfo.carWashing.details));
        guideItems.add(new GuideItem(lifeInfo.uv.brief, lifeInfo.uv.details));
        guideItems.add(new GuideItem(lifeInfo.flu.brief, lifeInfo.flu.details));
        guideItems.add(new GuideItem(lifeInfo.sport.brief, lifeInfo.sport.details));
        guideItems.add(new GuideItem(lifeInfo.travel.brief, lifeInfo.travel.details));
        // A new adapter is set on every forecast result, replacing the previous one.
        gridView.setAdapter(new GuideAdapter(cardContext, guideItems));
    }

    /**
     * Adapter for the guide grid. iconIds has six entries, so in the built-in branch positions
     * must stay below six; bindGuide meets this by always adding exactly six items.
     */
    public class GuideAdapter extends BaseAdapter {
        private List<GuideItem> items;
        private int[] iconIds;

        private String[] titles;


        public GuideAdapter(Context context, List<GuideItem> items) {
            iconIds = new int[]{
                    R.drawable.alc_weather_yifu_new,
                    R.drawable.alc_weather_xiche_new,
                    R.drawable.alc_weather_ziwaixian_new,
                    R.drawable.alc_weather_ganmao_new,
                    R.drawable.alc_weather_yundong_new,
                    R.drawable.alc_weather_lvyou_new
            };

            // Per-position titles, used both by getItem and by the built-in branch of getView.
            titles = ResourceUtils.getStringArray(R.array.alc_weather_life_big_tile);

            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions covered by the title array return that fixed title; later positions fall
            // back to the item's own title.
            return (position < titles.length) ? titles[position] : items.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The holder keeps only the inflated row, so the three child views are looked up again
            // on every call.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so the row is not attached here and the grid
                // supplies its layout params.
                View v = convertView = LayoutInflater.from(cardContext).inflate(R.layout.alc_item_weather_new_guide
                        , null);
                holder.itemView = v;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView titleTV = holder.itemView
                    .findViewById(R.id.alc_weather_life_title_tv);

            ImageView imageView = holder.itemView
                    .findViewById(R.id.alc_weather_life_icon_img);
            TextView contentTV = holder.itemView
                    .findViewById(R.id.alc_weather_life_content_tv);

            GuideItem item = items.get(position);
            // Type 1 items carry their own title, content and image URL. Any other type uses the
            // fixed title and icon for the position and shows the item's title as the content
            // line.
            if (item.getType() == 1) {
                titleTV.setText(item.getTitle());
                contentTV.setText(item.getContent());
                ImageLoaderHelper.getInstance().displayImage(item.getImg(), imageView);
            } else {
                titleTV.setText(titles[position]);
                imageView.setImageResource(iconIds[position]);
                contentTV.setText(item.getTitle());
            }
            return convertView;
        }

        class ViewHolder {
            View itemView;
        }
    }
}
