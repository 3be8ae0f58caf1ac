/*
 * Shows a city search dialog on top of this otherwise empty activity. Picking a row saves the city
 * through WeatherFacade, sets it as the OK result and dismisses the dialog. The dismiss listener
 * then finishes the activity, so the result is always set before finish.
 */
package com.velviria.almanac.weather.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.weather.view.dialog.CitySearchDialog;

/**
 * 城市选择：打开城市搜索框，选中的城市加入关注列表，并以 "cityinfo" 返回给调用方（请求码 596）。
 */
@Route(path = "/weather/act/citychoice")
public class CityChoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CitySearchDialog dialog = new CitySearchDialog(this);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows must carry their CityInfo as the view tag; any other tag type throws here.
                CityInfo cityInfo = (CityInfo) view.getTag();
                WeatherFacade.saveCity(CityChoiceActivity.this, cityInfo);
                setResult(RESULT_OK, new Intent().putExtra("cityinfo", cityInfo));
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Every dismissal ends here; if no row was picked, setResult never ran and the
                // caller gets RESULT_CANCELED.
                finish();
            }
        });
        dialog.show();
    }
}
