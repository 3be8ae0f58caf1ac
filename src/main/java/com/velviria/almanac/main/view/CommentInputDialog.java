/*
 * A bottom-anchored comment box. The constructor inflates the layout and wires the submit button,
 * then callers set the length limit, hint, draft key and listener. The text is saved under a key
 * derived from cacheKey whenever the dialog is dismissed, and read back when the key is set, so a
 * draft survives closing. Submitting trims the text, rejects empty input, clears the field and
 * hands the text to the listener. It does not dismiss the dialog.
 */
package com.velviria.almanac.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.velviria.almanac.main.R;

import oms.mmc.util.SpUtil;

/**
 * 底部文字输入框：限制字数，未提交的草稿按 cacheKey 保存，提交时回调。
 */
public class CommentInputDialog extends Dialog {

    public interface CommentSubmitListener {
        void onSubmit(String content);
    }

    private EditText input;
    private CommentSubmitListener listener;
    private String cacheKey;

    public CommentInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.alc_dialog_comment_input);
        input = (EditText) findViewById(R.id.comment_et_input);
        findViewById(R.id.comment_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Full width and wrapped height make the dialog a strip along the bottom of the
            // screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters already on the field rather than adding to them.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    /** 草稿的存储键；设置后恢复上次未提交的文字。 */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        input.setText((String) SpUtil.get(getContext(), draftKey(), ""));
        // The cursor goes after the restored text so typing continues it.
        input.setSelection(input.getText().length());
    }

    public void setOnSubmitListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    public void setCommentSubmitListener(CommentSubmitListener listener) {
        setOnSubmitListener(listener);
    }

    @Override
    public void dismiss() {
        if (cacheKey != null) {
            // After a successful submit the field is empty, so this stores an empty draft and the
            // next setCacheKey starts blank.
            SpUtil.put(getContext(), draftKey(), input.getText().toString());
        }
        super.dismiss();
    }

    private void submit() {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.alc_comment_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared even when no listener is set.
        input.setText("");
        if (listener != null) {
            listener.onSubmit(content);
        }
    }

    private String draftKey() {
        return "comment_draft_" + cacheKey;
    }
}
