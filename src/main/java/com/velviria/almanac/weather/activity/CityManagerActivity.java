// Rebuilt from its callers: city manager page opened by WeatherDetailActivity (request 595, returns extra "position").
package com.velviria.almanac.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.weather.adapter.CityManagerAdapter;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.bean.CityItem;

import java.util.ArrayList;

/**
 * Grid of the saved cities. Tapping a city returns its index as "position"; the last cell opens
 * city choice (request 596, result extra "cityinfo"); a long press toggles delete mode. Every
 * change to the saved list is broadcast as "alc_city_sort", which WeatherDetailActivity reloads on.
 */
public class CityManagerActivity extends Activity implements CityManagerAdapter.OnCityChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private GridView gridView;
    private CityManagerAdapter adapter;
    /**
     * Delete-mode flag; it survives showCities, which hands it to each new adapter.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        setContentView(gridView);
        showCities();
    }

    /**
     * Rebuilds a fresh adapter from CityCacheManager's stored list, one CityItem per CityInfo in
     * stored order; runs on create and after a city is added.
     */
    private void showCities() {
        ArrayList<CityItem> items = new ArrayList<>();
        for (CityInfo info : CityCacheManager.loadCities(this)) {
            CityItem item = new CityItem();
            item.setCityInfo(info);
            items.add(item);
        }
        adapter = new CityManagerAdapter(this);
        adapter.addCities(items);
        adapter.setListener(this);
        adapter.setEditMode(editMode);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is treated as the add cell, even in delete mode: with an adapter count
        // of 4, position 3 opens city choice and positions 0 to 2 are cities.
        if (position == adapter.getCount() - 1) {
            WeatherRouter.openCityChoice(this);
            return;
        }
        // In delete mode taps on cities do nothing, so no city can be returned to the caller while
        // deleting.
        if (editMode) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Any long press, the add cell included, flips delete mode; returning true consumes it so
        // no click follows.
        editMode = !editMode;
        adapter.setEditMode(editMode);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode; only a second press closes the page.
        if (editMode) {
            editMode = false;
            adapter.setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 596 && resultCode == RESULT_OK && data != null) {
            CityInfo cityInfo = (CityInfo) data.getSerializableExtra("cityinfo");
            // The city is stored, the grid rebuilt from storage, and listeners told, in that order
            // so the grid already shows the new city.
            if (cityInfo != null) {
                CityCacheManager.addCity(this, cityInfo);
                showCities();
                notifyCitiesChanged();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCityRemoved(CityInfo cityInfo) {
        // Removes the city from storage and broadcasts without rebuilding the grid, so the shown
        // list comes from the adapter's own state.
        CityCacheManager.removeCity(this, cityInfo);
        notifyCitiesChanged();
    }

    @Override
    public void onCityListChanged() {
        // Writes the adapter's current list back as the whole stored list, so its order replaces
        // the saved one.
        CityCacheManager.saveAllCities(this, adapter.getCityInfos());
        notifyCitiesChanged();
    }

    private void notifyCitiesChanged() {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent("alc_city_sort").setPackage(getPackageName()));
    }
}
