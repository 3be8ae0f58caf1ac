/*
 * Weather reminder. It reads title, content and city id strings from intent extras and closes if
 * any of them is empty; otherwise it shows the title. Sliding up opens the default weather detail
 * screen. The content and city id are used only in the emptiness check.
 */
package com.velviria.almanac.base.desktopnotify;

import android.text.TextUtils;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.weather.WeatherRouter;

public class DesktopNotifyWeatherDialog extends DesktopNotifyBaseDialog{

    @Override
    protected void onNotifyClick() {
        //点击跳转到天气
        WeatherRouter.openDetailDefault(this);
    }

    @Override
    protected void initData() {
        initTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alc_desktop_weather_notify_dialog;
    }

    private void initTitle(){
        TextView title=(TextView) findViewById(R.id.alc_desktop_weather_title_tv);

        String text=getIntent().getStringExtra("action_desktop_weather_notify_title");
        String weather_content=getIntent().getStringExtra("action_desktop_weather_notify_content");
        String weather_city_id=getIntent().getStringExtra("action_desktop_weather_notify_city_id");

        // finish() only schedules the close, so execution continues and setText still runs,
        // possibly with an empty or null title.
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(weather_content) || TextUtils.isEmpty(weather_city_id)){
            finish();
        }

        title.setText(text);

    }

    @Override
    protected String getTypeName() {
        return "天气弹窗提醒";
    }

    @Override
    protected void initView() {

    }
}
