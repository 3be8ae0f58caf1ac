/*
 * Dialog that shows one weather item as an icon with a key and a value, filled in through update;
 * tapping the layout closes it.
 */
package com.velviria.almanac.weather.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.weather.R;

public class GuideDialog extends BaseWeatherDialog {

	/**
	 * These are assigned in createView while the base constructor runs; they have no initializers,
	 * so the values survive once construction finishes.
	 */
	View view;
	ImageView typeImage;
	TextView keyText;
	TextView valueText;

	public GuideDialog(Context context) {
		super(context);
	}

	@Override
	public View createView(Context context) {
		view = View.inflate(context, R.layout.alc_dialog_weather_guide, null);
		typeImage = (ImageView) view.findViewById(R.id.alc_weather_top_typeImage);
		keyText = (TextView) view.findViewById(R.id.alc_weather_top_keyText);
		valueText = (TextView) view.findViewById(R.id.alc_weather_top_valueText);
		
		view.findViewById(R.id.alc_layout_wethdetails_air).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isShowing()) dismiss();
			}
		});
		
		return view;
	}
	
	/**
	 * Can be called at any time after construction, because the views exist once the base
	 * constructor returns.
	 */
	public void update(int imgID, String key, String value) {
		typeImage.setImageResource(imgID);
		keyText.setText(key);
		valueText.setText(value);
	}
}
