/*
 * Full-screen city search. Each non-empty change of the query sends a lookup through
 * WeatherDataManager, maps the returned records to CityInfo and lists them. The constructor builds
 * every view, so setOnItemClickListener can be called right after construction. Each row carries
 * its CityInfo as a view tag for that listener to read.
 */
package com.velviria.almanac.weather.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo2;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.CityInfoMapper;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.adapter.ItemAdapter;
import oms.mmc.app.adapter.ItemViewCreator;

public class CitySearchDialog extends Dialog {
	
	View contentView;
	ListView cityList;
	ImageView backImage;
	SearchView searchView;
	private ItemAdapter<CityInfo> cityAdapter;
	Context context;
	
	public CitySearchDialog(Context context) {
		super(context, R.style.WeatherSearchDialog);
		// createView runs before the context field is assigned, so it uses its parameter; the
		// field is read only later, when a search fires.
		setContentView(createView(context));
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Sized the same way as BaseWeatherDialog but to the whole screen, since this class
		// extends Dialog directly.
		int w = dm.widthPixels;
		params.height = dm.heightPixels;
		params.width = w;
		dialogWindow.setAttributes(params);
		
		this.context = context;
	}
	
	private View createView(Context context) {
		contentView = View.inflate(context, R.layout.alc_dialog_weather_search, null);
		
		backImage = (ImageView) contentView.findViewById(R.id.backImage);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		searchView = (SearchView) contentView.findViewById(R.id.searchView);
		searchView.setQueryHint(context.getString(R.string.alc_city_hint_search));
		// Shows the field expanded from the start instead of as a collapsed icon.
		searchView.onActionViewExpanded();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Clearing the text sends no search, so the last results stay listed.
				if (!TextUtils.isEmpty(s)) {
					searchCity(s);
				}
				return false;
			}
		});
		
		cityList = (ListView) contentView.findViewById(R.id.alc_city_choice_list);
		cityAdapter = new ItemAdapter<CityInfo>(getLayoutInflater(), new CityAdapter());
		cityList.setAdapter(cityAdapter);
		
		return contentView;
	}
	
	private void searchCity(String city) {
		WeatherDataManager dataManager = WeatherDataManager.getInstance(context);
		dataManager.searchCity(city, new WeatherCallbacks.CitySearchCallback() {
			@Override
			public void onCitiesLoaded(List<CityInfo2> hourlyList) {
				// Null results, empty results and errors leave the list as it was; only a
				// non-empty answer replaces the adapter data.
				if (hourlyList != null && hourlyList.size() > 0) {
					ArrayList<CityInfo> arrayList = new ArrayList<>();
					for (CityInfo2 searchResult : hourlyList) {
						arrayList.add(CityInfoMapper.toCityInfo(searchResult));
					}
					cityAdapter.setData(arrayList);
					cityAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(HttpError error) {
			}
		});
	}
	
	/**
	 * The list exists from construction on, so this can be called at any time after that; the
	 * clicked row's view tag holds its CityInfo.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		cityList.setOnItemClickListener(onItemClickListener);
	}
	
	private class CityAdapter extends ItemViewCreator<CityInfo> {

		@Override
		public View createView(LayoutInflater layoutInflater, int i, CityInfo dataBean) {
			return layoutInflater.inflate(R.layout.alc_setting_list_item, null);
		}
		
		@Override
		public void bindView(View view, int i, CityInfo dataBean) {
			super.bindView(view, i, dataBean);
			
			// The tag lets an item-click listener read the chosen city straight from the row view.
			view.setTag(dataBean);
			
			TextView nameText = (TextView) view.findViewById(R.id.list_item_select_textview);
			StringBuilder sb = new StringBuilder();
			// Shows the path if there is one, otherwise the city name; with neither, the row text
			// is set to empty.
			if (!TextUtils.isEmpty(dataBean.path)) {
				sb.append(dataBean.path);
			} else if (!TextUtils.isEmpty(dataBean.city)) {
				sb.append(dataBean.city);
			}
			nameText.setText(sb);
		}
	}
}
