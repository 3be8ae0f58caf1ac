/*
 * Screen for writing a new memo. It shows the current moment as a lunar date and takes the typed
 * text. When the add menu item is picked, it saves the text to the local memo table, queues it for
 * sync, posts the new record on the event bus and closes. Empty text is ignored and the screen
 * stays open.
 */
package com.velviria.almanac.note.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

/**
 * 添加笔迁
 *
 */
@Route(path = "/note/act/addbianqian")
public class BianQianAddActivity extends AlcBaseActivity {

    private JishiDBUtils dbUtils;

    private TextView dateText;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_note_bianqian);
        setActionBarTitleRes(R.string.alc_notes_bianqian_menu_titile_add);


        dbUtils = JishiDBUtils.getInstance(getApplicationContext());
        dateText = (TextView) findViewById(R.id.alc_note_bianqian_input_date);
        contentInput = (EditText) findViewById(R.id.alc_note_bianqian_input_edit);
        // The layout is shared with the detail screen, so the field is enabled and focused here to
        // let typing start at once.
        contentInput.setEnabled(true);
        contentInput.requestFocus();

        // The date line is display only; createJishi receives just the text, so this string is
        // never stored.
        Calendar now = Calendar.getInstance();
        String str = DateUtils.formatLunarDate(now);
        dateText.setText(str);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_note_bianqian_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.alc_note_menu_add) {
            // Hidden first so the keyboard also closes when the empty-text branch returns without
            // finishing.
            KeyboardUtil.hideKeyboard(this, contentInput);
            String content = contentInput.getText().toString();
            // Only zero-length text is rejected; whitespace such as "  " passes and is saved. The
            // tap is consumed either way.
            if (TextUtils.isEmpty(content)) {
                return true;
            }
            // The local write, the sync-table insert and the event post follow in this order. The
            // event's second argument 0 marks an added note, while the detail screen sends 1 for a
            // delete and 2 for an edit.
            JishiMap map = JishiDBUtils.createJishi(content);
            dbUtils.addJishi(map);
            //自动同步
            NoteSyncDao syncDao = NoteSyncDao.getInstance(this);
            syncDao.insert(map);
            EventBusConfig.getEventBus().post(new SelectionTag(CommonData.YueLiEnum.NoteType.JISHI.ordinal(), 0, map));
            // Shows one of two literal strings depending on the permission check, then closes in
            // both cases.
            if (UserInfoProvider.hasUserPermission(this,"103")){
                showToast("103");
            }else {
                showToast("404");
            }
            finish();
            return true;
        } else if (id == android.R.id.home) {
            // Only hides the keyboard; falling through to super leaves the actual up navigation to
            // the base class.
            KeyboardUtil.hideKeyboard(BianQianAddActivity.this, contentInput);
        }

        return super.onOptionsItemSelected(item);
    }
}
