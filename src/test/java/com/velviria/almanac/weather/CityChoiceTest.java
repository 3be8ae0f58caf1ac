/*
 * Robolectric test of the weather page's path when location permission is refused. It goes from
 * the failure dialog, through the city choice search, to a pager of followed cities, then rebuilds
 * the page from the saved city list and deletes a city in the city manager. The helper pick runs
 * the choice page's search dialog and returns the CityInfo from its result intent; findGrid
 * locates the manager's grid. The steps are ordered because each picked city is saved before the
 * detail page is destroyed and rebuilt, and the manager reads that same saved list.
 */
package com.velviria.almanac.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.activity.CityChoiceActivity;
import com.velviria.almanac.weather.activity.CityManagerActivity;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.api.CityCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/**
 * With location refused the weather page asks for a city; a city found by search becomes
 * a page, is still there after a restart, and can be removed in the city manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CityChoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchedCityBecomesAPageSurvivesARestartAndCanBeRemoved() throws Exception {
        WeatherTesting.startApp(app);

        ActivityController<WeatherDetailActivity> controller = Robolectric.buildActivity(WeatherDetailActivity.class).setup();
        final WeatherDetailActivity detail = controller.get();
        // Setup asks for location permission asynchronously; waiting for the request ensures the
        // denial below, with request code 100, answers a real request.
        MainTestAccess.runUntil(() -> shadowOf(detail).getLastRequestedPermission() != null);
        detail.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial shows a dialog whose positive button starts the city choice for result once
        // the main looper is idled.
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Started-for-result intents are queued in order. Those without a component are skipped
        // until the explicit CityChoiceActivity start, and the loop assumes one does follow.
        while (choose.getComponent() == null) { // the permission prompts come first
            choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        }
        assertEquals(CityChoiceActivity.class.getName(), choose.getComponent().getClassName());

        // Searching 杭州 gives one row reading city, district, province and country; the returned
        // city carries id 101210101.
        CityInfo hangzhou = pick(choose, "杭州", "杭州,杭州,浙江,中国");
        assertEquals("101210101", hangzhou.cityId);
        // Delivers the picked city as the activity result the detail page is waiting for, which
        // gives it one page titled 杭州.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("cityinfo", hangzhou));
        TextView name = (TextView) detail.findViewById(R.id.alc_weather_city_name_tv);
        assertEquals("杭州", name.getText().toString());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());

        // a second city, then the page is opened again as after a restart
        pick(new Intent(app, CityChoiceActivity.class), "成", "成都,成都,四川,中国");
        // The second pick has no detail page listening, so 成都 reaches the pager only through the
        // saved cities. The rebuilt page shows both in the order they were picked.
        controller.pause().stop().destroy();
        final WeatherDetailActivity again = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        final ViewPager pager = (ViewPager) again.findViewById(R.id.viewPager);
        MainTestAccess.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("杭州", pager.getAdapter().getPageTitle(0));
        assertEquals("成都", pager.getAdapter().getPageTitle(1));

        // the manager removes 成都 (the first city can't be removed)
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        // A long press on the first cell turns on delete mode. The relayout inside the wait lets
        // the second cell's delete icon be bound with its click listener before it is tapped.
        final GridView grid = findGrid(manager.getWindow().getDecorView());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        MainTestAccess.runUntil(() -> {
            MainTestAccess.relayout(grid);
            return grid.getChildAt(1).findViewById(R.id.alc_weather_delete_image).hasOnClickListeners();
        });
        grid.getChildAt(1).findViewById(R.id.alc_weather_delete_image).performClick();
        // After the delete the saved list holds only 杭州.
        List<CityInfo> left = CityCacheManager.loadCities(app);
        assertEquals(1, left.size());
        assertEquals("杭州", left.get(0).city);
    }

    /** Types the query into the city choice page and taps the row; returns the city it hands back. */
    private CityInfo pick(Intent intent, String query, final String row) throws Exception {
        // Setup of the choice page opens its city search dialog.
        Activity choice = Robolectric.buildActivity(CityChoiceActivity.class, intent).setup().get();
        // the search dialog the page opened (the detail page behind it may show its own dialogs later)
        View content = null;
        // Keeps the last showing CitySearchDialog among all dialogs shown so far. If none is
        // showing, content stays null and the next line throws.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.velviria.almanac.weather.view.dialog.CitySearchDialog && dialog.isShowing()) {
                content = dialog.getWindow().getDecorView();
            }
        }
        ((SearchView) content.findViewById(R.id.searchView)).setQuery(query, false);
        final ListView list = (ListView) content.findViewById(R.id.alc_city_choice_list);
        // The query filters asynchronously. The relayout then makes the first row a real child, so
        // its text can be compared with the expected row.
        MainTestAccess.runUntil(() -> list.getAdapter().getCount() > 0);
        MainTestAccess.relayout(list);
        assertEquals(row, ((TextView) list.getChildAt(0).findViewById(R.id.list_item_select_textview)).getText().toString());
        // Tapping the row sets the result; idling the looper lets the page finish before the
        // cityinfo extra is read back.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choice.isFinishing());
        return (CityInfo) shadowOf(choice).getResultIntent().getSerializableExtra("cityinfo");
    }

    /**
     * Depth-first search returning the first GridView in child order, or null when the tree has
     * none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
