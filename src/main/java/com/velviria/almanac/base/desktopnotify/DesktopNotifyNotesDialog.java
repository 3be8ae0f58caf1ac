/*
 * Note reminder. initData reads a JishiMap from "ext_data_1" and a flag from "ext_data_4".
 * initView then shows the note content, with a fixed string resource appended when the flag is
 * true, and makes the tip view visible. onNotifyClick is empty, so sliding up only logs the open
 * event and closes.
 */
package com.velviria.almanac.base.desktopnotify;

import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.util.common.ResourceUtils;

/**
 * 桌面提醒--》记事
 */
public class DesktopNotifyNotesDialog extends DesktopNotifyBaseDialog {


    private JishiMap note;

    private boolean appendNote=false;

    /**
     * 记事（ext_data_1），是否追加提醒文字（ext_data_4）
     */
    @Override
    protected void initData() {

        note=(JishiMap)getIntent().getExtras().getSerializable("ext_data_1");

        // A missing "ext_data_4" leaves appendNote false, so only the plain content is shown.
        appendNote=getIntent().getExtras().getBoolean("ext_data_4",false);
    }

    @Override
    protected void initView() {
        //设置数据
        showNotes();
        initEmptyView();
    }

    @Override
    protected void onNotifyClick() {
    }

    @Override
    protected String getTypeName() {
        return "记事桌面提醒";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alc_desktop_notify_notes_dialog;
    }

    private void showNotes(){

        // The tip view is made visible every time, whatever the note holds.
        View nothing=findViewById(R.id.alc_desktop_notify_tip);
        nothing.setVisibility(View.VISIBLE);
        TextView notesText=(TextView) findViewById(R.id.alc_desktop_notes_time_tv_content);
        if(appendNote){
            // The appended text comes from ResourceUtils rather than this activity's getString.
            notesText.setText(note.getContent()+ ResourceUtils.getString(R.string.alc_desktop_note_append));
        }else {
            notesText.setText(note.getContent());
        }
    }

    private void initEmptyView() {
    }
}
