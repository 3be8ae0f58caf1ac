/*
 * Shows the schedule history list by placing a NoteListFragment in the layout's container, and
 * offers a search action. The search opens NotesSearchActivity with ext_data_1 set, so that screen
 * searches with searchDeletedJishis and leaves out holidays.
 */
package com.velviria.almanac.note.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.fragment.NoteListFragment;

/**
 * 日程历史记录
 */
@Route(path = "/note/act/richenghistroy")
public class RiChengHistroyActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alc_activity_note_richeng_histroy);
        setActionBarTitleRes(R.string.alc_notes_richeng_histroy_title);

        NoteListFragment fragment = new NoteListFragment();
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.alc_note_histroy_home, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_menu_search) {
            Intent yueli_keji = new Intent(this, NotesSearchActivity.class);
            yueli_keji.putExtra("ext_data_1", true);
            startActivity(yueli_keji);
            onEvent("记事列表查询");
            // Returning true marks the search item handled so the base class does not also act on
            // it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
