package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * setChecked, a tap on the switch and onClick (used to forward taps on a label) all change the
 * state; every change of the state is reported to the listener.
 */
public class AlcSettingSwitchView extends Switch implements View.OnClickListener {

    public interface OnSettingSwitchCheckedListener {
        void onSettingSwitchChecked(AlcSettingSwitchView view, boolean isChecked);
    }

    private OnSettingSwitchCheckedListener listener;

    public AlcSettingSwitchView(Context context) {
        this(context, null);
    }

    public AlcSettingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onSettingSwitchChecked(AlcSettingSwitchView.this, isChecked);
                }
            }
        });
    }

    public void setOnSettingSwitchCheckedListener(OnSettingSwitchCheckedListener listener) {
        this.listener = listener;
    }

    /** Toggles the switch, as a tap on it does. */
    @Override
    public void onClick(View v) {
        toggle();
    }
}
