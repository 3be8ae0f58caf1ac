/*
 * Puts a MessageFragment into the R.id.home container when the activity is created and keeps a
 * reference to it. The always-shown menu action can then call that fragment's markAllRead. The
 * action only does so once the fragment's messages list is non-null.
 */
package com.velviria.almanac.settings.message2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.settings.R;

/**
 * The message centre (opened from the user centre): hosts MessageFragment; the menu marks every
 * message read.
 */
@Route(path = "/user/act/message")
public class UserMessageActivity extends AlcBaseActivity {

    private MessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitleRes(R.string.alc_title_message);
        // Assigned only here, so onOptionsItemSelected relies on onCreate having run first; a tap
        // while messages is still null is consumed by returning true without marking anything.
        fragment = new MessageFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.alc_message_read_all, 0, R.string.alc_message_read_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_message_read_all) {
            if (fragment.messages != null) {
                fragment.markAllRead();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
