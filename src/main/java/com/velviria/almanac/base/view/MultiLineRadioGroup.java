/*
 * Works like a RadioGroup, but finds RadioButtons nested at any depth inside its children, so
 * buttons can sit in several rows. When a child is added, HierarchyChangeListener gives nested
 * buttons an id where the API allows it and attaches one shared listener. That listener unchecks
 * the previously checked button, records the new id and reports it through OnRadioCheckedListener.
 * isUpdating stops the callback that fires when this class unchecks the old button itself.
 */
package com.velviria.almanac.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class MultiLineRadioGroup extends LinearLayout {
    /**
     * Stays View.NO_ID until a button becomes checked.
     */
    private int checkedId = View.NO_ID;
    private boolean isUpdating = false;

    private HierarchyChangeListener hierarchyListener;
    private OnRadioCheckedListener onRadioCheckedListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public MultiLineRadioGroup(Context context) {
        super(context);
        // Only this constructor forces vertical; when inflated from XML, the orientation attribute
        // decides.
        setOrientation(VERTICAL);
        init();
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyListener = new HierarchyChangeListener();
        // Calls super to install the internal listener, and the override below stores outside
        // listeners as a delegate, so they cannot replace it.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        hierarchyListener.delegateListener = listener;
    }

    @Override
    public void addView(View child, int index,  ViewGroup.LayoutParams params) {
        // Runs before super.addView and before the hierarchy listener attaches the shared
        // listener. Each button in the child that is already checked, in tree order, becomes the
        // checked id, so the last one wins. The previously recorded button is unchecked through a
        // lookup in this group.
        List<RadioButton> rbs = findRadioButtons(child);
        if (rbs != null && rbs.size() > 0) {
            for (RadioButton rb : rbs) {
                if (rb.isChecked()) {
                    isUpdating = true;
                    if (checkedId != View.NO_ID) {
                        setRadioChecked(checkedId, false);
                    }
                    isUpdating = false;
                    setCheckedId(rb.getId());
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Searches depth-first in child order and returns an empty list, never null.
     */
    private List<RadioButton> findRadioButtons(View v) {
        List<RadioButton> radioList = new ArrayList<RadioButton>();
        if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            radioList.add(rb);
        } else if (v instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) v;
            int count = p.getChildCount();
            for (int i = 0; i < count; i++) {
                List<RadioButton> rbList = findRadioButtons(p.getChildAt(i));
                radioList.addAll(rbList);
            }
        }

        return radioList;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        // The listener is told on every call, even when the id has not changed.
        if (onRadioCheckedListener != null) {
            onRadioCheckedListener.onCheckedChanged2(this, checkedId);
        }
    }

    private void setRadioChecked(int id, boolean isChecked) {
        // Looks up the id anywhere below this group; an id that is not found, or that belongs to
        // something other than a RadioButton, is ignored.
        View v = findViewById(id);
        if (v != null && v instanceof RadioButton) {
            ((RadioButton) v).setChecked(isChecked);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        onRadioCheckedListener = listener;
    }

    @Override
    public MultiLineRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MultiLineRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MultiLineRadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new MultiLineRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(MultiLineRadioGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MultiLineRadioGroup.class.getName());
    }

    public interface OnRadioCheckedListener {
        void onCheckedChanged2(MultiLineRadioGroup group, int checkedId);
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Example: A is checked and the user taps B. B's callback sets isUpdating and unchecks
            // A, so A's callback returns here, and then checkedId becomes B's id.
            if (isUpdating) {
                return;
            }

            isUpdating = true;
            if (checkedId != View.NO_ID) {
                setRadioChecked(checkedId, false);
            }
            isUpdating = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    private class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegateListener;

        @Override
        @SuppressLint("NewApi")
        public void onChildViewAdded(View parent, View child) {
            if (parent == MultiLineRadioGroup.this) {
                List<RadioButton> rbs = findRadioButtons(child);
                if (rbs != null && rbs.size() > 0) {
                    for (RadioButton rb : rbs) {
                        int id = rb.getId();
                        // View.generateViewId exists only from API 17, so on older versions a
                        // button without an id keeps View.NO_ID.
                        if (id == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            id = View.generateViewId();
                            rb.setId(id);
                        }
                        // Replaces any listener already set on the button.
                        rb.setOnCheckedChangeListener(checkedChangeListener);
                    }
                }
            }

            if (delegateListener != null) {
                delegateListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == MultiLineRadioGroup.this) {
                List<RadioButton> rbs = findRadioButtons(child);
                if (rbs != null && rbs.size() > 0) {
                    for (RadioButton rb : rbs) {
                        // Removed buttons no longer change the group's checked id.
                        rb.setOnCheckedChangeListener(null);
                    }
                }
            }

            if (delegateListener != null) {
                delegateListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * <p/>
     * This set of layout parameters defaults the width and the height of the children to
     * {@link #WRAP_CONTENT} when they are not specified in the XML file.
     * </p>
     * <p/>
     * <p/>
     * See
     * {@link MultiLineRadioGroup Attributes}.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * {@inheritDoc}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * Fixes the child's width to
         * {@link ViewGroup.LayoutParams#WRAP_CONTENT} and the child's
         * height
         * to  {@link ViewGroup.LayoutParams#WRAP_CONTENT}
         * when not specified in the XML file.
         *
         * @param a              the styled attributes set
         */
        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // getLayoutDimension with a name throws when the attribute is missing, so hasValue is
            // checked first and WRAP_CONTENT is used as the default.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }

        }

    }
}
