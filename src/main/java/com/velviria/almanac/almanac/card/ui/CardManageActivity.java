/*
 * Screen for arranging the almanac cards. It hosts CardManageFragment and creates the presenter
 * that drives it. Leaving by either the up button or back always returns RESULT_OK, whether or not
 * anything changed.
 */
package com.velviria.almanac.almanac.card.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseActivity;

@Route(path = "/almanac/activity/cardsmanage")
public class CardManageActivity extends AlcBaseActivity{
    private CardManageFragment fragment = null;
    private CardManagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter on the fragment. commit() is
        // asynchronous, so the fragment's lifecycle callbacks, which use the presenter, run after
        // this point.
        fragment = new CardManageFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home, fragment).commit();
        presenter = new CardManagePresenter(fragment, this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        setActionBarTitle(getString(R.string.alc_almanac_card_manage));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Same result as onBackPressed, so the caller gets RESULT_OK on either exit.
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded straight to the fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
