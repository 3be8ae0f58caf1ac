/*
 * Shows the details of one ResultData.Item, taken from the "ext_data_1" extra, in
 * ZeriDetailFragment. A share menu item passes the action to the fragment's share().
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.detail.ZeriDetailFragment;
import com.velviria.almanac.base.activity.AlcBaseActivity;

/**
 * 择日 相关内容
 *
 */
@Route(path = "/almanac/activity/zeridetail")
public class ZeriDetailActivity extends AlcBaseActivity {

    private ZeriDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            return;
        }
        // The fragment is kept in a field so that the share menu item can reach it later.
        detailFragment = ZeriDetailFragment.newInstance((ResultData.Item) getIntent().getSerializableExtra("ext_data_1"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home, detailFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_menu_share) {
            // Sharing relies on detailFragment having been created in onCreate.
            detailFragment.share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
