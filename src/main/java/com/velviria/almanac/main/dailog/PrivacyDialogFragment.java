/*
 * Shows the agreement and privacy consent dialog and reports the user's choice. onCreateView
 * inflates the layout, wires the two link texts through bindLinks, and wires the agree and refuse
 * buttons through choose. choose dismisses the dialog and passes true or false to the listener.
 */
package com.velviria.almanac.main.dailog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.main.R;

/**
 * 首次启动时的《用户协议》与《隐私政策》同意弹窗。
 */
public class PrivacyDialogFragment extends DialogFragment {

    public interface PrivacyChoiceListener {
        void onChoice(boolean agree);
    }

    /**
     * A plain field, not saved in arguments, so a fragment recreated by the system has no listener
     * until setListener is called again; choose skips the callback then.
     */
    private PrivacyChoiceListener listener;

    public void setListener(PrivacyChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it, so the only exits are the two buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alc_dialog_privacy, container, false);
        bindLinks(view);
        view.findViewById(R.id.privacy_btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        view.findViewById(R.id.privacy_btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        return view;
    }

    /** 两个链接：index 1 用户协议，index 2 隐私政策（PrivacyWebActivity）。 */
    void bindLinks(View view) {
        // The agreement link passes true and the policy link passes false; both go through the
        // main service.
        view.findViewById(R.id.privacy_tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getInstance().getMainService().openPage(getActivity(), true);
            }
        });
        view.findViewById(R.id.privacy_tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getInstance().getMainService().openPage(getActivity(), false);
            }
        });
    }

    void choose(boolean agree) {
        // Allows state loss, so a click arriving after the activity saved its state does not
        // throw.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onChoice(agree);
        }
    }
}
