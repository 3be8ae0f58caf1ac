/*
 * Shows one saved memo passed in the intent and lets the user edit, delete or share it. The record
 * arrives as a serializable extra, and a second boolean extra decides whether editing starts right
 * away. Otherwise the edit menu item first switches the field into editing, and only a second
 * press saves. Each save or delete writes the local table, mirrors the change into the sync table
 * and posts the record on the event bus before closing.
 */
package com.velviria.almanac.note.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

/**
 * 笔迁详情页面
 */
@Route(path = "/note/act/bianqiandetail")
public class BianQianDetailActivity extends AlcBaseActivity {

    private JishiDBUtils dbUtils;

    private TextView dateText;
    private EditText contentInput;

    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;

    /**
     * Overwritten in onCreate from the intent, where a missing flag counts as false, so this
     * initializer only holds until then.
     */
    private boolean canEdit = true; //默认情况下可编辑

    private JishiMap jishiMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_note_bianqian);
        setActionBarTitleRes(R.string.alc_notes_bianqian_menu_titile_detail);

        dbUtils = JishiDBUtils.getInstance(getApplicationContext());

        dateText = (TextView) findViewById(R.id.alc_note_bianqian_input_date);
        contentInput = (EditText) findViewById(R.id.alc_note_bianqian_input_edit);

        jishiMap = (JishiMap) getIntent().getSerializableExtra("ext_data_1");
        // Without a record there is nothing to show or edit, so the screen closes at once and
        // skips the rest of setup.
        if (jishiMap == null) {
            finish();
            return;
        }
        contentInput.setText(jishiMap.getContent());
        canEdit = getIntent().getBooleanExtra("ext_data_2", false);

        EventTracker.onMemoViewed(this);
        Calendar cal = Calendar.getInstance();
        // createTime is in seconds. The long literal keeps the product in long arithmetic, e.g.
        // 1700000000 becomes 1700000000000 ms without int overflow.
        cal.setTimeInMillis(jishiMap.getCreateTime() * 1000L);
        String str = DateUtils.formatLunarDate(cal);
        dateText.setText(str);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, so the title is restored each time the screen comes back to
        // the foreground.
        setTitle(getString(R.string.alc_notes_bianqian_menu_titile_detail));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_note_bianqian_details, menu);
        editMenuItem = menu.findItem(R.id.alc_note_menu_edit);
        deleteMenuItem = menu.findItem(R.id.alc_note_menu_del);
        // The menu is built after onCreate, so an editable start is applied here, once the field
        // and the record are ready.
        if (canEdit) {
            startEditing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.alc_note_menu_edit) {
            // A second press in edit mode saves the trimmed text, e.g. "  buy tea " becomes "buy
            // tea". There is no empty check here, so cleared text is saved as empty.
            if (canEdit) {
                EventTracker.onMemoEdit(this);
                jishiMap.setContent(contentInput.getText().toString().trim());
                dbUtils.updateJishi(jishiMap);
                //自动同步
                NoteSyncDao.getInstance(getActivity()).updateMap(jishiMap);
                // Code 2 marks an edit; the delete branch sends 1 and the add screen sends 0.
                EventBusConfig.getEventBus().post(new SelectionTag(CommonData.YueLiEnum.NoteType.JISHI.ordinal(), 2, jishiMap));
                finish();
                return true;
            }
            // The first press on a read-only record only switches into editing. The call then
            // falls through to super instead of returning true.
            canEdit = true;
            startEditing();
        } else if (id == R.id.alc_note_menu_del) {
            EventTracker.onMemoDelete(this);
            // The local row is removed by its id, while the sync table receives the whole record.
            dbUtils.deleteJishi(jishiMap.getCId());
            //自动同步
            NoteSyncDao.getInstance(getActivity()).deleteMap(jishiMap);
            EventBusConfig.getEventBus().post(new SelectionTag(CommonData.YueLiEnum.NoteType.JISHI.ordinal(), 1, jishiMap));
            finish();
            return true;
        } else if (id == R.id.alc_note_menu_share) {
            getActivity().getWindow().getDecorView();
            String title = getString(R.string.alc_notes_bianqian_menu_titile_detail);
            // Shares plain text, using the detail title as the share title and the memo body as
            // the content.
            ShareUtil.share(getActivity(), title, jishiMap.getContent());
        } else if (id == android.R.id.home) {
            KeyboardUtil.hideKeyboard(BianQianDetailActivity.this, contentInput);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables and focuses the field and puts the caret after the last character, e.g. at 12 for a
     * 12-character memo, so typing appends.
     */
    public void startEditing() {
        contentInput.setEnabled(true);
        contentInput.requestFocus();
        getResources();
        contentInput.setSelection(contentInput.getText().length());
    }
}
