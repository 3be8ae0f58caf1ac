/*
 * Base dialog content for wheel pickers: builds a horizontal row, lets a subclass add NumberPicker
 * wheels through newWheel and fill them through setItems, and supplies string helpers for wheel
 * items. offset is read only when the content is created; cyclic is read whenever setItems runs.
 */
package oms.mmc.liba_login.util.address.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;
import java.util.Locale;

import oms.mmc.liba_login.util.ViewUtils;
import oms.mmc.liba_login.util.address.dialog.BaseButtonDialog;

public abstract class WheelPicker extends BaseButtonDialog<View> {
    /**
     * True lets a wheel scroll past its last row back to the first.
     */
    protected boolean cyclic;
    private int offset = 1;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    /** Rows around the selection; the wheel area is (2 * offset + 1) rows of 40dp high. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @NonNull
    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // With the default offset 1 the minimum height is 3 rows, 120dp.
        layout.setMinimumHeight(ViewUtils.dpToPx(activity, 40) * (2 * offset + 1));
        addWheels(layout);
        return layout;
    }

    /** Creates the wheels (newWheel) and fills them (setItems). Runs on every show. */
    protected abstract void addWheels(LinearLayout layout);

    protected NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        // Keeps the wheel's own text field from taking focus, so values are picked by scrolling,
        // not typed.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 makes all wheels share the row width equally.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** An out-of-range index selects the first item; an empty list shows one blank row. */
    protected void setItems(NumberPicker wheel, String[] items, int selected) {
        // Clearing first means the new bounds never meet the old, possibly shorter, label array,
        // e.g. a 28-day list growing to 31.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(items.length - 1, 0));
        wheel.setDisplayedValues(items.length == 0 ? new String[]{""} : items);
        wheel.setValue(selected < 0 || selected >= items.length ? 0 : selected);
        wheel.setWrapSelectorWheel(cyclic);
    }

    static String[] names(List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        return names;
    }

    static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            // Compares by string form, so the first item whose String.valueOf equals name wins; -1
            // when none, which setItems treats as the first row.
            if (String.valueOf(items.get(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Zero-padded numbers from..to, e.g. 1..12 gives "01".."12". */
    static String[] range(int from, int to) {
        String[] values = new String[Math.max(to - from + 1, 0)];
        for (int i = 0; i < values.length; i++) {
            // Locale.US keeps ASCII digits on any device locale; to below from gives an empty
            // array.
            values[i] = String.format(Locale.US, "%02d", from + i);
        }
        return values;
    }
}
