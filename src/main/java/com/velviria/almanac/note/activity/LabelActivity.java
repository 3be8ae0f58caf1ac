/*
 * Tag picker for memos. The upper flow layout holds one text view per chosen label followed by a
 * single input box. The lower tag flow offers suggestions parsed from the almanac's yidata for a
 * day passed in the intent. Typed text, suggestion taps and saved labels from the intent all go
 * through addLabel, which keeps flowLayoutList and flowLayoutListSelect as parallel lists indexed
 * alike and in step with the layout's children. Leaving through the add menu item returns the
 * labels with result code 2, while back and home compare them with the initial list and ask for
 * confirmation when they differ.
 */
package com.velviria.almanac.note.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.note.R;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.common.ToastUtils;
import com.velviria.core.action.view.FlowLayout;
import com.velviria.core.action.view.TagAdapter;
import com.velviria.core.action.view.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 笔迁标签
 */
@Route(path = "/note/act/label")
public class LabelActivity extends AlcBaseActivity implements TextView.OnEditorActionListener {
    private FlowLayout flowLayout; //标签布局
    private TagFlowLayout tagFlowLayout; //复用流布局
    private TagAdapter<String> tagAdapter; //复用流布局适配器
    private LinearLayout.LayoutParams labelParams; //标签项参数
    private EditText inputEdit;
    private InputMethodManager imm; //键盘管理类
    /**
     * Left unchanged after onCreate and read only when leaving, to decide whether the labels
     * changed.
     */
    private ArrayList<String> initialLabelList; // 打开界面时获取到传过来的labelList，为了区别增添的
    /**
     * Seeds the label views and the suggestion selection, and is used again to reselect
     * suggestions after a label is removed.
     */
    private List<String> labelList = new ArrayList<>(); // 标签集合
    /**
     * Suggestion texts shown by the tag flow; a position in the adapter is an index into this
     * list.
     */
    private List<String> allLabelList = new ArrayList<>(); // 所有标签集合
    /**
     * Label views in display order; index i matches child i of the flow layout because the input
     * box is kept last.
     */
    final List<TextView> flowLayoutList = new ArrayList<>(); //addView的集合
    /**
     * Same size and order as flowLayoutList; entry i is true while label view i shows the " ×"
     * delete state.
     */
    final List<Boolean> flowLayoutListSelect = new ArrayList<>(); //addView对应是否选中的布尔集合
    /**
     * Mirrors the tag flow's selected positions as reported by its select listener, so
     * deselectLabel can remove one and push the set back.
     */
    final Set<Integer> positionSelect = new HashSet<>(); //通过下标记录选中的位置
    /**
     * Set false when the box becomes empty and true again after the next backspace or a new label,
     * so one backspace on an emptied box is swallowed before labels start being deleted.
     */
    private boolean isAllowedDelete = true; //是否开启键盘退格键的监听
    /**
     * True only while the input box is empty, so backspace never removes a label while there is
     * text.
     */
    private boolean isDeleteEnable = true; //开启容许 删除TextView
    /**
     * Built on first need and reused for later exits.
     */
    private AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_label_activity);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Order matters. initViews provides the layout and item parameters that addLabel needs.
        // Saved labels are added before the real input box so the box ends up after them. The tag
        // flow comes last because it preselects from labelList.
        initViews();
        loadSavedLabels();
        setupInputView();
        setupTagFlow(); //加载标签流布局
    }

    /**
     * 初始化所有的标签集合
     */
    private void loadYiLabels() {
        Calendar cal = (Calendar) getIntent().getSerializableExtra("ext_data_1");
        // Falls back to today when no Calendar is passed.
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        AlmanacData alcd = AlmanacHelper.getAlmanacData(getActivity(), cal, false);

        // The entries are reformatted, split on single spaces and stripped of empty pieces; e.g.
        // "a b  c" gives a, b and c.
        String ystr = alcd.yidata.toString();
        String yistr = TextFormatUtils.replaceHashWithSeparator(getActivity(), ystr);
        if (!TextUtils.isEmpty(yistr)) {
            String[] yiarray = yistr.split(" ");
            if (yiarray.length > 0) {
                for (String str : yiarray) {
                    if (!TextUtils.isEmpty(str)) {
                        allLabelList.add(str);
                    }
                }
            }
        }
    }

    /**
     * 加载视图
     */
    private void initViews() {
        flowLayout = (FlowLayout) findViewById(R.id.note_label_flow);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.note_label_tag_flow);
        // One parameter object is shared by the input box and every label view, giving each the
        // same margin on all four sides.
        labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dimen = ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_5);
        labelParams.setMargins(dimen, dimen, dimen, dimen);

        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on empty space in the label area commits any typed text as a label, or
                // only clears delete highlights when the box is empty.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    clearHighlights();
                } else {
                    addLabel(inputEdit);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_note_label_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item returns the labels without a prompt, while home goes through the change
        // check like the back key.
        if (item.getItemId() == R.id.alc_note_label_add) {
            exitWithCheck(false);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            exitWithCheck(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 读取之前选中的标签
     */
    private void loadSavedLabels() {
        initialLabelList = getIntent().getStringArrayListExtra("ext_data");
        if (initialLabelList != null && initialLabelList.size() > 0) {
            labelList.addAll(initialLabelList);
        }
        //添加标签到输入框
        for (int i = 0; i < labelList.size(); i++) {
            // Each saved label goes through a fresh, unattached EditText only so that addLabel can
            // read it, reusing its empty and duplicate checks. The real input box is created
            // afterwards in setupInputView.
            inputEdit = new EditText(getActivity());
            inputEdit.setText(labelList.get(i));
            addLabel(inputEdit);

        }
    }

    /**
     * 加载输入框相关参数
     */
    private void setupInputView() {

        // Replaces whatever inputEdit held after loadSavedLabels; this box is the one added to the
        // layout and the one all later code reads.
        inputEdit = new EditText(getActivity());
        inputEdit.setHint(R.string.note_add_label_tips);
        inputEdit.setMinEms(4);// 设置最小输入宽度
        inputEdit.setMaxEms(8); // 设置输内容最大输入宽度
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        inputEdit.setBackgroundResource(R.drawable.note_lable_item_add);
        inputEdit.setHintTextColor(Color.parseColor("#a3a3a3"));
        inputEdit.setTextColor(Color.parseColor("#000000"));
        inputEdit.setLayoutParams(labelParams);
        inputEdit.setSingleLine(); //只有单行
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_13);
        int paddingy = ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_8);
        inputEdit.setPadding(padding, paddingy, padding, paddingy);
        inputEdit.setMaxLines(1);
        flowLayout.addView(inputEdit);
        inputEdit.setCursorVisible(true);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit cancels pending delete highlights on labels.
                clearHighlights();
                Editable editable = inputEdit.getText();
                int len = editable.length();
                // Caps input at 8 characters. Typing a ninth with the caret at 9 cuts the text
                // back to its first 8 and moves the caret to 8. The setText call fires this
                // watcher again with length 8, which changes nothing.
                if (len > 8) {
                    ToastUtils.showToast(
                            LabelActivity.this.getActivity(),
                            "最多可以输入8个文字");

                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, 8);
                    inputEdit.setText(newStr);
                    editable = inputEdit.getText();

                    // 新字符串的长度
                    int newLen = editable.length();
                    // 旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box arms backspace for label removal but swallows the next press
                // first; see onKeyDown.
                if (s.length() == 0) {
                    isDeleteEnable = true;
                    isAllowedDelete = false;
                } else {
                    isDeleteEnable = false;
                }

            }
        });
        // 获得焦点，显示键盘
        showSoftKeyboard(inputEdit);
    }


    private void showSoftKeyboard(final EditText inputEdit) {
        // The request is made after 998 ms on a Timer thread rather than at once during onCreate.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                imm.showSoftInput(inputEdit, 0);
            }
        }, 998);
    }

    /**
     * 设置标签流布局
     */
    private void setupTagFlow() {
        // Must run before the adapter is built, since the adapter wraps this same list.
        loadYiLabels(); //加载宜标签集合
        tagAdapter = new TagAdapter<String>(allLabelList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.note_label_item, tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter); //设置标签适配器
        //listview选中状态
        for (int i = 0; i < labelList.size(); i++) {
            for (int j = 0; j < allLabelList.size(); j++) {
                if (labelList.get(i).equals(allLabelList.get(j))) {
                    tagAdapter.setSelected(new int[]{j});
                }
            }
        }
        tagAdapter.notifyDataChanged(); //刷新标签控件
        //标签控件的监听
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // With no labels yet, the tapped suggestion is simply added.
                if (flowLayoutList.size() == 0) {
                    inputEdit.setText(allLabelList.get(position));
                    addLabel(inputEdit);
                    return false;
                }

                final List<String> labelText = new ArrayList<>();
                for (int i = 0; i < flowLayoutList.size(); i++) {
                    String str = flowLayoutList.get(i).getText().toString();
                    labelText.add(str);
                }
                // Tapping a suggestion already present as a label removes that label view and its
                // flag. Otherwise the suggestion is added and also recorded with
                // HabitCollectManager.
                if (labelText.contains(allLabelList.get(position))) {
                    for (int i = 0; i < labelText.size(); i++) {
                        if (allLabelList.get(position).equals(labelText.get(i))) {
                            flowLayout.removeView(flowLayoutList.get(i));
                            flowLayoutList.remove(i);
                            flowLayoutListSelect.remove(i);
                        }
                    }
                } else {
                    String str = allLabelList.get(position);
                    inputEdit.setText(str);
                    addLabel(inputEdit);

                    HabitCollectManager.getInstance().addTag(getActivity(), str); //添加标签进习惯收集
                }
                return false;
            }
        });

        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Replaced on every selection change so it equals the tag flow's current set.
                positionSelect.clear();
                positionSelect.addAll(selectPosSet);
            }
        });

    }

    /**
     * 添加标签到流布局
     *
     * @param inputEdit
     * @return
     */
    private boolean addLabel(EditText inputEdit) {

        // 不能添加空的标签
        String labelName = inputEdit.getText().toString();
        // Empty text adds nothing. Text equal to an existing label only clears the box and keeps
        // focus, so no duplicate view is made.
        if (labelName.equals("")) {
            return true;
        }
        String temp;
        for (int i = 0; i < flowLayoutList.size(); i++) {
            temp = flowLayoutList.get(i).getText().toString();
            if (temp.equals(labelName)) {
                inputEdit.setText("");
                inputEdit.requestFocus();
                inputEdit.setCursorVisible(true);
                return true;
            }
        }
        // 创建一个textview 设置长度随文字变化，加入实例显示
        final TextView tempTv = createLabelView(inputEdit.getText().toString());

        // Both parallel lists grow together, and the new label starts out not highlighted.
        flowLayoutList.add(tempTv);//标签集合
        flowLayoutListSelect.add(false); //标签是否选中集合

        // 删除某标签
        tempTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each tap, since removals before this view shift its index.
                int index = flowLayoutList.indexOf(tempTv);
                boolean select = flowLayoutListSelect.get(index);
                // The first tap highlights the label and appends " ×"; a second tap removes it.
                if (!select) {// 标签第一次单击时处于选中状态
                    tempTv.setText(tempTv.getText() + " ×");
                    tempTv.setBackgroundResource(R.drawable.label_del);// 标签改变成带叉叉状态
                    tempTv.setTextColor(Color.parseColor("#ffffff"));
                    tempTv.setTextColor(Color.WHITE);
                    flowLayoutListSelect.set(index, true);
                } else {
                    // The text passed still carries " ×", which is what deselectLabel matches
                    // against.
                    deselectLabel(tempTv.getText().toString());
                    flowLayout.removeView(tempTv);
                    flowLayoutList.remove(index);
                    flowLayoutListSelect.remove(index);
                    // After the removal, suggestions matching saved labels that are still shown
                    // are selected again.
                    for (int i = 0; i < labelList.size(); i++) {
                        for (int j = 0; j < flowLayoutList.size(); j++) {
                            if (labelList.get(i).equals(flowLayoutList.get(j).getText())
                                    && allLabelList.indexOf(labelList.get(i)) >= 0) {
                                tagAdapter.setSelected(new int[]{allLabelList.indexOf(labelList.get(i))});
                            }
                        }
                    }
                    tagAdapter.notifyDataChanged();
                }
            }
        });

        flowLayout.addView(tempTv);

        // Moves the box back to the end of the layout's children after the new view is appended,
        // keeping child i equal to flowLayoutList entry i.
        inputEdit.bringToFront();
        inputEdit.setText("");
        inputEdit.setCursorVisible(true);
        inputEdit.requestFocus();
        // Set after the setText("") above, whose watcher cleared it, so a backspace right after
        // adding a label removes that label.
        isAllowedDelete = true;
        return true;
    }

    /* 取消标签选中时
     * 1.设置indexSet 2.应用setSelectedList 主要实际是清除setSelectedList(indexSet)的效果
     * OnSelectListener的onSelected()方法会返回设置好的indexSet;
     * */
    private void deselectLabel(String str) {
        // Expects the label text with the " ×" suffix; e.g. "a ×" removes the position of "a" from
        // the selected set before the set is reapplied to the adapter.
        for (int i = 0; i < allLabelList.size(); i++) {
            if ((allLabelList.get(i) + " ×").equals(str)) {
                positionSelect.remove(i);
            }
        }
        tagAdapter.setSelectedList(positionSelect);
    }


    /**
     * 将已选择标签设置成非选中状态
     */
    private void clearHighlights() {
        TextView temp;
        // Undoes the first-tap state of each highlighted label: it strips " ×", restores the
        // normal background and colour, and resets the flag.
        for (int i = 0; i < flowLayoutListSelect.size(); i++) {
            if (flowLayoutListSelect.get(i)) {
                temp = flowLayoutList.get(i);
                temp.setText(temp.getText().toString().replace(" ×", ""));
                flowLayoutListSelect.set(i, false);
                temp.setBackgroundResource(R.drawable.note_label_item_normal);
                temp.setTextColor(ResourceUtils.getColorValue(R.color.alc_base_colorPrimary));
            }
        }
    }

    /**
     * 创建动态textview
     */
    private TextView createLabelView(String str) {
        // Styled like the input box, with the same padding dimensions and shared layout
        // parameters, so labels and box line up in the flow.
        final TextView inputTv = new TextView(getActivity());
        inputTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_13);
        int paddingy = ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_8);
        inputTv.setPadding(padding, paddingy, padding, paddingy);
        inputTv.setBackgroundResource(R.drawable.note_label_item_normal);
        inputTv.setTextColor(ResourceUtils.getColorValue(R.color.alc_base_colorPrimary)); // 设置标签选中字体颜色
        inputTv.setText(str);
        inputTv.setLayoutParams(labelParams);
        return inputTv;
    }

    /**
     * 处理键盘的发送、完成和回车动作
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send, done or an Enter key-down commit the typed text. Returning true consumes the
        // action even when the box is empty, so the editor's default handling for it does not run.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                return true;
            }
            addLabel(inputEdit);
            return true;
        }
        return false;
    }


    /**
     * 根据EditText是否为空进行逻辑操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // 必须重写返回键，不然会出现EditText还有内容，就退出整个页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back goes through the change check instead of closing at once.
            exitWithCheck(true);

            return true;
        }

        // With the box empty and both flags set, backspace removes the last label. After emptying
        // "ab", for example, the first backspace only sets isAllowedDelete and the second removes
        // the last label.
        if (event != null && KeyEvent.KEYCODE_DEL == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {

            if (isDeleteEnable) {
                if (isAllowedDelete) {
                    if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                        int index = flowLayoutList.size() - 1; // 删除最后一个tv

                        if (index >= 0) {
                            // The child index equals the label index because the input box is the
                            // last child.
                            TextView lasttv = (TextView) flowLayout.getChildAt(index);
                            // The suffix is added because deselectLabel matches only texts ending
                            // in " ×".
                            deselectLabel(lasttv.getText().toString() + " ×");
                            flowLayout.removeView(lasttv);
                            flowLayoutList.remove(index);
                            flowLayoutListSelect.remove(index);
                            for (int i = 0; i < labelList.size(); i++) {
                                for (int j = 0; j < flowLayoutList.size(); j++) {
                                    if (labelList.get(i).equals(flowLayoutList.get(j).getText())
                                            && allLabelList.indexOf(labelList.get(i)) >= 0) {
                                        tagAdapter.setSelected(new int[]{allLabelList.indexOf(labelList.get(i))});
                                    }
                                }
                            }
                            tagAdapter.notifyDataChanged();
                            return true;
                        }
                    }
                } else {
                    isAllowedDelete = true;
                }
                return super.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回监听，用户点击,回退键时退出该界面
     */
    private void exitWithCheck(boolean isBack) {
        // Confirmed exit: the current labels, including any uncommitted text in the box, go back
        // with result code 2.
        if (!isBack) {
            Intent intent = new Intent();
            intent.putExtra("ext_data", collectLabels());
            setResult(2, intent);
            finish();
            return;
        }
        // 比较标签是否一致
        boolean flagChange = false;
        ArrayList<String> labels = collectLabels();
        if (initialLabelList != null) {
            int size = initialLabelList.size();
            int size2 = labels.size();
            if (size != size2) {
                flagChange = true;
            } else {
                for (int i = 0; i < size2; i++) {

                    if (!labels.get(i).equals(initialLabelList.get(i))) {
                        flagChange = true;
                    }

                }

            }
        } else {
            // With no initial list, any label at all counts as a change.
            if (labels.size() == 0)
                flagChange = false;
            else
                flagChange = true;
        }

        if (flagChange) { //标签发生变化
            if (exitDialog == null) {
                // OK closes without returning labels; cancel only dismisses the dialog.
                exitDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.note_label_exit_title)
                        .setMessage(R.string.note_label_exit_content)
                        .setPositiveButton(R.string.alc_city_dialog_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        finish();
                                    }

                                }).setNegativeButton(R.string.alc_city_dialog_cancel, null).create();
            }

            exitDialog.show();

            return;
        }

        finish();
    }

    /**
     * 收集标签
     */
    private ArrayList<String> collectLabels() {
        ArrayList<String> contentList = new ArrayList<>();
        String valueTv;
        // Label texts are returned without the " ×" marker and empty ones are skipped. Non-empty
        // text still in the box is appended last, e.g. label a, highlighted "b ×" and typed "c"
        // give [a, b, c].
        for (TextView tv : flowLayoutList) {
            valueTv = tv.getText().toString();
            if (TextUtils.isEmpty(valueTv)) {
                continue;
            }
            if (valueTv.contains(" ×")) {
                valueTv = valueTv.replace(" ×", "");
            }
            contentList.add(valueTv);
        }
        String valueET = "";
        if (!TextUtils.isEmpty(inputEdit.getText().toString()))
            valueET = inputEdit.getText().toString();
        if (valueET != "")
            contentList.add(valueET);
        return contentList;
    }
}
