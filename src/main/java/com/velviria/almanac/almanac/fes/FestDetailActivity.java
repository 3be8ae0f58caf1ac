/*
 * Shows the festival details for one day. It reads a Calendar and an array of festival ids from
 * the launching intent, passes both to a new FestDetailFragment placed in R.id.home, and registers
 * itself as that fragment's loading listener. The refresh menu item re-runs the fragment's load.
 * Loading state comes back through onLoadingChanged and drives the activity's refreshing
 * indicator.
 */
package com.velviria.almanac.almanac.fes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;

import java.util.Calendar;

/**
 * 每日详细节日界面
 */
@Route(path = "/almanac/activity/fest")
public class FestDetailActivity extends AlcBaseAdActivity implements FestDetailFragment.LoadingListener {
    private FestDetailFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras must be present, because getExtras is used directly. The keys are the same
        // ones the fragment uses for its own arguments.
        Calendar extra = (Calendar) getIntent().getExtras().getSerializable("ext_data");
        String[] festivalIds = getIntent().getExtras().getStringArray("ext_data_1");

        fragment = FestDetailFragment.newInstance(extra, festivalIds);
        fragment.setLoadingListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitleRes(R.string.alc_title_festdetails);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_fest_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_menu_refresh) {
            fragment.refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        setRefreshing(loading);
    }
}
