/*
 * Backs a city-management list in which each city cell shows cached or freshly fetched current
 * weather, and a trailing placeholder cell offers adding a city. Cities arrive through addCity or
 * addCities, which keep the placeholder last. getView then binds each cell, fetching weather
 * through WeatherDataManager when a city has none cached or is flagged for a refresh. Index 0 is
 * treated as the default city: setDefaultCity swaps a city into it, and the delete button refuses
 * to remove it. Reordering goes through moveCity and setDefaultCity, both of which set dataChanged
 * and notify the listener, and getCityInfos exports the current order.
 */
package com.velviria.almanac.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherNow;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.bean.CityItem;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.util.WeatherUtils2;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

public class CityManagerAdapter extends BaseAdapter {
    private OnCityChangeListener listener;
    private Context context;
    /**
     * Set by setDefaultCity and moveCity and never reset here; callers read it through
     * isDataChanged to learn whether the order was edited.
     */
    private boolean dataChanged;
    /**
     * Index where the last moveCity dropped a city; -1 until a move happens. getView reads it
     * together with isMovingItem and movingHidden.
     */
    private int movedPosition = -1;
    /**
     * Becomes true on the first moveCity and stays true, so every later getView checks the cell at
     * movedPosition.
     */
    private boolean isMovingItem = false;
    private boolean movingHidden = false;
    private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
    // Always kept as the last entry; shown as the "add city" cell
    private CityItem placeholderItem = new CityItem();

    public CityManagerAdapter(Context context) {
        this.context = context;
        cityItems.add(placeholderItem);
    }

    public void addCity(CityItem city) {
        // Removing and then re-adding the placeholder keeps it after the new city; otherwise the
        // new city would follow the add cell.
        cityItems.remove(placeholderItem);
        cityItems.add(city);
        cityItems.add(placeholderItem);
    }

    public void addCities(ArrayList<CityItem> cities) {
        cityItems.remove(placeholderItem);
        cityItems.addAll(cities);
        cityItems.add(placeholderItem);
    }

    public void setEditMode(boolean isEdit) {
        // Includes the placeholder, whose flag has no visible effect because getView hides its
        // delete image either way.
        for (int i = 0; i < cityItems.size(); i++) {
            cityItems.get(i).setIsEdit(isEdit);
        }
        notifyDataSetChanged();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setListener(OnCityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cityItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return cityItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so the asynchronous
        // callback below binds into the view created by this call rather than a recycled one.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.alc_item_city_manager, null);
        final CityItem item = cityItems.get(position);

        if (item != placeholderItem) {
            WeatherNow daliy = item.getDaliy();
            // Fetch when no weather is cached yet or the item is flagged to refresh. The flag is
            // cleared first so that the next getView reuses the result bindCityItem stores on the
            // item.
            if (daliy == null || item.isForce()) {
                item.setIsForce(false);
                // Removes every 市 character from the city name; the result is both the label shown
                // while loading and the query passed to fetchWeatherNow.
                String area = item.getCityInfo().city.replace("市", "");
                ((TextView) itemView.findViewById(R.id.alc_weather_location_text)).setText(area);

                WeatherDataManager.getInstance(context).fetchWeatherNow(area, WeatherUtils.RequestMode.forced
                        , new WeatherCallbacks.AirResultCallback() {

                            @Override
                            public void onResultLoaded(WeatherResponse.WeatherResult result) {
                                // A null result leaves the cell showing only the name set above.
                                if (result == null) {
                                    return;
                                }
                                // The list may have changed while the fetch was pending, so the
                                // item's current index is used.
                                int currentPosition = cityItems.indexOf(item);
                                if (currentPosition < 0) {
                                    return;
                                }
                                bindCityItem(itemView, currentPosition, result.now);
                            }

                            @Override
                            public void onError(HttpError error) {

                            }
                        });
            } else {
                bindCityItem(itemView, position, daliy);
            }
        } else {
            // Placeholder cell: only the add layout is visible, with no weather block and no
            // delete image.
            itemView.findViewById(R.id.alc_weather_layout).setVisibility(View.GONE);
            itemView.findViewById(R.id.alc_weather_add_layout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.alc_weather_delete_image).setVisibility(View.GONE);
        }
        // The cell at movedPosition is made invisible while movingHidden is false; when
        // movingHidden is true the cell is drawn normally.
        if (isMovingItem && position == movedPosition) {
            if (!movingHidden) {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
        return itemView;
    }

    /**
     * Stores daliy on the item at position, then fills the name, icon, temperature and condition
     * text. The position also decides the default-city styling and which entry the click handlers
     * act on.
     */
    private void bindCityItem(View itemView, final int position, WeatherNow daliy) {
        itemView.findViewById(R.id.alc_weather_layout).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.alc_weather_add_layout).setVisibility(View.GONE);
        TextView locationText = (TextView) itemView.findViewById(R.id.alc_weather_location_text);
        ImageView stateImage = (ImageView) itemView.findViewById(R.id.alc_weather_state_image);
        TextView temText = (TextView) itemView.findViewById(R.id.alc_weather_tem_text);
        TextView stateText = (TextView) itemView.findViewById(R.id.alc_weather_state_text);
        final TextView defaultText = (TextView) itemView.findViewById(R.id.alc_weather_defualt_text);
        ImageView deleteImage = (ImageView) itemView.findViewById(R.id.alc_weather_delete_image);

        final CityItem cityItem = cityItems.get(position);

        cityItem.setDaliy(daliy);
        locationText.setText(cityItem.getCityInfo().city.replace("市", ""));

        int icon = WeatherUtils2.getWeatherCodeIconId(context, cityItem.getDaliy().code);
        // A zero id means no drawable matched the code, so a fixed fallback icon is used.
        if (icon != 0) {
            stateImage.setImageResource(icon);
        } else {
            stateImage.setImageResource(R.drawable.alc_weather_code_99);
        }
        temText.setText(WeatherUtils2.formatTemperature(cityItem.getDaliy().temperature));
        stateText.setText(cityItem.getDaliy().text);

        // Position 0 is the default city: it is drawn highlighted and its badge gets no click
        // handler. On any other position the badge makes that city the default through
        // setDefaultCity.
        if (position == 0) {
            locationText.setTextColor(context.getResources().getColor(R.color.alc_weather_color_yellow));
            defaultText.setText(context.getString(R.string.alc_city_default_on));
            defaultText.setTextColor(Color.WHITE);
            defaultText.setBackgroundResource(R.drawable.alc_weather_city_defualt_on);
        } else {
            locationText.setTextColor(context.getResources().getColor(R.color.alc_weather_color_black));
            defaultText.setText(context.getString(R.string.alc_city_default_off));
            defaultText.setTextColor(context.getResources().getColor(R.color.alc_weather_color_gray));
            defaultText.setBackgroundResource(R.drawable.alc_weather_city_defualt_off);

            defaultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefaultCity(position);
                }
            });
        }

        if (cityItem.isEdit()) {
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setVisibility(View.GONE);
        }

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only when a listener is set, and index 0 shows a toast instead
                // of being removed. Otherwise the item at the position captured at bind time is
                // dropped, the list is redrawn and the listener is told which city went.
                if (listener != null) {
                    if (position == 0) {
                        Toast.makeText(context, "不能移除默認城市", Toast.LENGTH_SHORT).show();
                    } else {
                        cityItems.remove(position);
                        notifyDataSetChanged();
                        listener.onCityRemoved(cityItem.getCityInfo());
                    }
                }
            }
        });
    }

    /**
     * Swaps the city at position with the one at index 0 using insert-then-remove pairs. For [A,
     * B, C, +] and position 2, inserting C at 0 and removing index 1 gives [C, B, C, +]; inserting
     * A at 2 and removing index 3 gives [C, B, A, +].
     */
    public void setDefaultCity(int position) {

        CityItem defaultCity = (CityItem) getItem(position);
        CityItem exChangeCity = (CityItem) getItem(0);

        // Swap the selected city with the one at the first position
        cityItems.add(0, defaultCity);
        cityItems.remove(1);

        cityItems.add(position, exChangeCity);
        cityItems.remove(position + 1);

        notifyDataSetChanged();
        dataChanged = true;
        if (listener != null) {
            listener.onCityListChanged();
        }
    }

    public void setMovingHidden(boolean movingHidden) {
        this.movingHidden = movingHidden;

    }

    /**
     * Moves the city at startPostion so that it ends at endPosition. Moving forward inserts one
     * past the target because the later removal shifts it back: [A, B, C, D, +] from 0 to 2
     * becomes [A, B, C, A, D, +], then [B, C, A, D, +]. Moving backward, the original sits one
     * further along after the insert: from 3 to 1 gives [A, D, B, C, D, +], then [A, D, B, C, +].
     */
    public void moveCity(int startPostion, int endPosition) {
        movedPosition = endPosition;
        Object city = getItem(startPostion);
        Log.e("log", "startPostion ==== " + startPostion);
        Log.e("log", "endPosition ==== " + endPosition);

        // Insert first, then remove the original entry, adjusting the index for the shift
        if (startPostion < endPosition) {
            cityItems.add(endPosition + 1, (CityItem) city);
            cityItems.remove(startPostion);
        } else {
            cityItems.add(endPosition, (CityItem) city);
            cityItems.remove(startPostion + 1);
        }

        isMovingItem = true;
        notifyDataSetChanged();
        dataChanged = true;
        if (listener != null) {
            listener.onCityListChanged();
        }
    }

    /**
     * Returns new CityInfo objects holding only cityId and city, in list order, and skips any item
     * whose getCityInfo is null.
     */
    public List<CityInfo> getCityInfos() {
        List<CityInfo> infoList = new ArrayList<CityInfo>();
        for (int i = 0; i < cityItems.size(); i++) {
            if (cityItems.get(i).getCityInfo() != null) {
                CityInfo cityInfo = new CityInfo();
                cityInfo.cityId = cityItems.get(i).getCityInfo().cityId;
                cityInfo.city = cityItems.get(i).getCityInfo().city;
                infoList.add(cityInfo);
            }
        }
        return infoList;
    }

    /**
     * Called back when the delete image removes a city and when moveCity or setDefaultCity
     * reorders the list.
     */
    public interface OnCityChangeListener {
        void onCityRemoved(CityInfo cityInfo);

        void onCityListChanged();
    }

}
