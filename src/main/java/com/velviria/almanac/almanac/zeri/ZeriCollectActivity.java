/*
 * Hosts CollectFragment and switches it between browse and edit mode with two menu items, only one
 * of which is visible at a time. The delete item turns editing on and shows save; the save item
 * turns editing off and shows delete.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.detail.CollectFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;

@Route(path = "/almanac/activity/zericollect")
public class ZeriCollectActivity extends AlcBaseAdActivity {
    private MenuItem deleteItem;
    private MenuItem saveItem;
    private boolean editing = false;
    private CollectFragment collectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created on every onCreate and replaces whatever R.id.home held.
        collectFragment = new CollectFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home, collectFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitleRes(R.string.alc_zeri_collect_label_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_zeri_collect, menu);
        deleteItem = menu.findItem(R.id.alc_menu_zeri_collect_del);
        saveItem = menu.findItem(R.id.alc_menu_zeri_collect_save);
        // Save starts hidden to match editing being false.
        saveItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == (R.id.alc_menu_zeri_collect_del)) {
            editing = true;
            deleteItem.setVisible(false);
            saveItem.setVisible(true);
            collectFragment.setEditMode(editing);
        } else if (item.getItemId() == R.id.alc_menu_zeri_collect_save) {
            deleteItem.setVisible(true);
            saveItem.setVisible(false);
            editing = false;
            collectFragment.setEditMode(editing);
        }

        // RESULT_OK is set for any selected item, including ones not handled above.
        setResult(RESULT_OK);
        return super.onOptionsItemSelected(item);
    }
}
