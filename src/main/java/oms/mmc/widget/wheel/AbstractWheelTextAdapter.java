/*
 * Turns each wheel index into a text item view: subclasses supply the count and the text for an
 * index, and getItem builds or reuses a view and writes that text into it. The two resource ids
 * set here decide how a fresh view is made and where inside it the text goes. Every setter change
 * is sent to the registered DataSetObservers so the wheels showing this adapter redraw.
 */
package oms.mmc.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {

    private final Context context;
    /**
     * Duplicates are kept, so an observer registered twice gets onChanged twice, and one
     * unregister removes only one of its entries.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Layout of an item; 0 (the default) makes a centred TextView. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
        notifyDataChangedEvent();
    }

    /** Id of the TextView inside the item layout; 0 means the item itself is the TextView. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
        notifyDataChangedEvent();
    }

    /** The item view for index, made anew or refilled from convertView. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A layout id wins over the built-in TextView; inflating with attachToRoot false
            // leaves adding the view to the wheel.
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                text.setSingleLine(true);
                view = text;
            }
        }
        // With a text id the TextView is looked up inside the item; if that id is missing or is
        // not a TextView, the item comes back without its text and nothing is thrown.
        View textView = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
        if (textView instanceof TextView) {
            ((TextView) textView).setText(getItemText(index));
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheels showing this adapter to redraw. */
    protected void notifyDataChangedEvent() {
        // Iterates over a copy so an observer can unregister itself inside onChanged without a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
