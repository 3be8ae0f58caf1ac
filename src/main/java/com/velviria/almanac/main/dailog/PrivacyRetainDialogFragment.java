/*
 * Shows the retention dialog after the privacy policy is refused. It builds the parent's view and
 * only replaces the title, the message and both button texts. It sets no listeners of its own, so
 * the button actions are whatever PrivacyDialogFragment attaches.
 */
package com.velviria.almanac.main.dailog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.almanac.main.R;

/**
 * 拒绝隐私政策后的挽留弹窗：再看一次（agree）或退出应用（refuse）。
 */
public class PrivacyRetainDialogFragment extends PrivacyDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the parent, so it must contain the four ids looked up below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.privacy_tv_title)).setText(R.string.alc_privacy_retain_title);
        ((TextView) view.findViewById(R.id.privacy_tv_message)).setText(R.string.alc_privacy_retain_message);
        ((Button) view.findViewById(R.id.privacy_btn_agree)).setText(R.string.alc_privacy_retain_agree);
        ((Button) view.findViewById(R.id.privacy_btn_refuse)).setText(R.string.alc_privacy_retain_refuse);
        return view;
    }
}
