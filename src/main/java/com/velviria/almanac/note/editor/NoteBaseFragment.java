/*
 * Abstract base fragment for note screens. It stays registered on the app event bus from attach to
 * detach, so the empty onEventMainThread handler can be delivered. showEditPopup builds an
 * edit/delete popup whose buttons carry the item position as a tag. Their clicks return through
 * onClick, which dispatches to the subclass's editNote or deleteNote. A click on the empty-note
 * view instead posts IntEvent(3) on the bus.
 */
package com.velviria.almanac.note.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.note.R;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.thirdlibrary.busevent.IntEvent;

import oms.mmc.listener.OnItemClickListener;
import oms.mmc.listener.OnItemLongClickListener;

/**
 * C is the model type passed to item clicks, and L the one passed to long clicks. Both handlers
 * are no-ops here.
 */
public abstract class NoteBaseFragment<C, L> extends BaseLogFragment
        implements View.OnClickListener, OnItemClickListener<C>, OnItemLongClickListener<L> {
    /**
     * Replaced on every showEditPopup call. The previous popup is not dismissed by this class.
     */
    public PopupWindow popupWindow;

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusConfig.getEventBus().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusConfig.getEventBus().register(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies no content view, so subclasses override this.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void showEditPopup(View clickView, int position, boolean isShowEdit) {
        this.popupWindow = new PopupWindow(this.getActivity());
        this.popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its content.
        this.popupWindow.setHeight(-2);
        this.popupWindow.setWidth(-2);
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) mLayoutInflater
                .inflate(R.layout.alc_layout_yueli_notes_edit_dialog, (ViewGroup) null);
        TextView tvEdit = (TextView) contentView.findViewById(R.id.alc_yueli_notes_edit_text);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.alc_yueli_notes_del_text);
        tvEdit.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
        // The position rides on both buttons as an Integer tag, which onClick unboxes.
        tvEdit.setTag(position);
        tvDelete.setTag(position);
        tvEdit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        try {
            this.popupWindow.setContentView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown over the clicked view, starting at half the screen width
        int left = this.getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2;
        int top = clickView.getHeight();
        // A negative y offset equal to the view height aligns the popup's top with the view's top.
        // For a 120px row, yoff is -120.
        this.popupWindow.showAsDropDown(clickView, left, -top);
    }

    @Override
    public void onItemClick(View view, C model, int position) {

    }

    @Override
    public void onItemLongClick(View view, L model, int pos) {

    }

    /**
     * Called from onClick with the position tagged on the popup's edit button.
     */
    public abstract void editNote(int pos);

    public abstract void deleteNote(int pos);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alc_note_empty_view) {
            IntEvent intEvent = new IntEvent(3);
            EventBusConfig.getEventBus().post(intEvent);
            return;
        }


        Object tag = v.getTag();
        // Clicked views without a tag are ignored, so only tagged popup buttons reach the cast
        // below.
        if (tag == null) {
            return;
        }
        // Unboxes the Integer tag. Any non-Integer tag would throw ClassCastException here.
        int position = (int) tag;
        if (id == R.id.alc_yueli_notes_edit_text) {
            editNote(position);
        } else if (id == R.id.alc_yueli_notes_del_text) {
            deleteNote(position);
        }
    }

    // Called by the event bus; nothing to do here
    public void onEventMainThread(SelectionTag selectionTag) {
    }
}
