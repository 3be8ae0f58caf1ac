/*
 * Shows an air-quality reading as a number, an advice line taken from a string array, and a marker
 * slid along a colour bar to the reading's spot. The base constructor inflates the layout through
 * createView; this constructor then binds the views and fills them, so initViews must run before
 * initData.
 */
package com.velviria.almanac.weather.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.util.WeatherUtil;

public class AirQualityDialog extends BaseWeatherDialog {

	/**
	 * Set by createView while the base constructor runs; because it has no initializer, it keeps
	 * that value once this class's own constructor body starts.
	 */
	View view;
	private LinearLayout qualityLayout;
	private ImageView statusImage;
	private TextView qualityText;
	private TextView suggestText;
	
    AqiResponse.AirResult.AirDetail airInfo;
	
	public AirQualityDialog(Context context, AqiResponse.AirResult data) {
		super(context);
		this.airInfo = data.air;
		initViews();
		initData();
	}

	@Override
	public View createView(Context context) {
		view = View.inflate(context, R.layout.alc_dialog_weather_air, null);
		return view;
	}
	
	public void initViews(){
		qualityLayout = (LinearLayout) view.findViewById(R.id.alc_weather_air_qualityLayout);
		statusImage = (ImageView) view.findViewById(R.id.alc_wethdetails_air_status);
		qualityText = (TextView) view.findViewById(R.id.alc_weather_air_quality_tv);
		suggestText = (TextView) view.findViewById(R.id.alc_weather_air_suggest_tv);
		
		view.findViewById(R.id.alc_layout_wethdetails_air).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isShowing()) dismiss();
			}
		});
	}
	
	public void initData() {
		String txt[] = ResourceUtils.getStringArray(R.array.alc_air_outsize_tips);
		
		// A non-integer aqi string throws NumberFormatException out of the constructor.
		final int aqi = Integer.valueOf(airInfo.city.aqi);
		int id = WeatherUtil.getUpdateCountIndex(aqi);
		suggestText.setText(txt[id]);
		qualityText.setText(airInfo.city.aqi);
		
		// Widths are zero until the views are measured, so the marker is placed only after a
		// layout pass.
		qualityLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				float transX = getIndicatorOffset(aqi, statusImage.getWidth());
				
		        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qualityLayout.getLayoutParams();
		        
		        if (transX > 0) {
		            // Centres the layout on the marker point; a 450 px point and a 120 px wide
		            // layout give a left margin of 390.
		            int leftMargin = ((int) transX) - qualityLayout.getWidth() / 2;
		            // setLayoutParams requests a new layout and this listener is never removed, so
		            // an unchanged margin is skipped to keep it from firing again.
		            if (params.leftMargin != leftMargin) {
		                params.setMargins(leftMargin, 0, 0, 0);
		                qualityLayout.setLayoutParams(params);
		            }
		        }
			}
		});
	}
	
	 // 根据空气指数计算指示标记在色条上的横向位置，超出 500 时返回 0
	 private float getIndicatorOffset(float air, float img560Width) {
         float transX = 0;
         // The width is split into six equal segments: four cover 0–200, one covers 200–300 and
         // one covers 300–500. With a width of 600, readings of 100, 250 and 400 give 200, 450 and
         // 550.
         float img93Width = img560Width / 6;
         
         if (air <= 200) {
             transX = (air / 200) * (img93Width * 4);
         } else if (air > 200 && air <= 300) {
             transX = (img93Width * 4) + ((air - 200) / 100) * img93Width;
         } else if (air > 300 && air <= 500) {
             transX = (img93Width * 5) + ((air - 300) / 200) * img93Width;
         }
         return transX;
     }
}
