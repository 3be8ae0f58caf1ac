package com.velviria.almanac.note.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteRemindHelper;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.date.DateUtils;

import java.util.List;

/**
 * 日程详情: the schedule entry in "ext_data_1" with its start, repeat and reminder; 删除 removes
 * it the way the schedule list does (database, sync record, list event).
 */
@Route(path = "/note/act/richeng")
public class RiChengDetailActivity extends AlcBaseActivity {

    private JishiMap jishiMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jishiMap = (JishiMap) getIntent().getSerializableExtra("ext_data_1");
        if (jishiMap == null) {
            finish();
            return;
        }
        setContentView(R.layout.alc_activity_note_richeng);
        setActionBarTitleRes(R.string.alc_notes_richeng_title);
        ((TextView) findViewById(R.id.alc_note_rc_content_edit)).setText(jishiMap.getContent());
        ((TextView) findViewById(R.id.alc_note_rc_start_date_tv)).setText(
                DateUtils.formatTime(jishiMap.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        ((TextView) findViewById(R.id.alc_note_rc_repeat_tv)).setText(
                titleOf(NoteRemindHelper.getRepeatItems(this), jishiMap.getRepeatType()));
        ((TextView) findViewById(R.id.alc_note_rc_remind_tv)).setText(
                titleOf(NoteRemindHelper.getMinuteRemindItems(this), jishiMap.getAlertType()));
    }

    private static String titleOf(List<BaseSelectionItem> items, int pos) {
        for (BaseSelectionItem item : items) {
            if (item.pos == pos) {
                return item.title;
            }
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_note_bianqian_details, menu);
        menu.findItem(R.id.alc_note_menu_edit).setVisible(false);
        menu.findItem(R.id.alc_note_menu_share).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_note_menu_del) {
            JishiDBUtils.getInstance(this).deleteJishi(jishiMap.getCId());
            NoteSyncDao.getInstance(this).deleteMap(jishiMap);
            EventBusConfig.getEventBus().post(new SelectionTag(CommonData.YueLiEnum.NoteType.RICHENG.ordinal(), 1, jishiMap));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
