/*
 * Shows one wheel of the given strings and reports the confirmed position and its string to a
 * listener; setSelectedIndex takes effect only if called before the dialog is shown.
 */
package oms.mmc.liba_login.util.address.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class OptionPicker extends WheelPicker {
    private final String[] options;
    private int selectedIndex;
    private NumberPicker wheel;
    private OptionPickListener listener;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        // Not range-checked here; setItems turns an out-of-range index, e.g. -1 or options.length,
        // into the first row.
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout layout) {
        wheel = newWheel(layout);
        setItems(wheel, options, selectedIndex);
    }

    @Override
    protected void onConfirm() {
        // An empty array shows one blank row, so nothing is reported for it.
        if (listener != null && options.length > 0) {
            int position = wheel.getValue();
            listener.onOptionPicked(position, options[position]);
        }
    }

    public interface OptionPickListener {
        void onOptionPicked(int position, String option);
    }
}
