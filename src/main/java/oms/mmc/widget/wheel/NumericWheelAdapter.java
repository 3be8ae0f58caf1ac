/*
 * Wheel adapter for the consecutive integers from minValue to maxValue, each shown as its decimal
 * text; only the upper bound can change, and changing it makes the wheels redraw.
 */
package oms.mmc.widget.wheel;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        // Both bounds are included: min 1 and max 12 give 12 items, and a max below min gives 0
        // rather than a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 maps to minValue, so with min 1 index 11 gives "12"; an index outside the count
        // gives null.
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }
}
