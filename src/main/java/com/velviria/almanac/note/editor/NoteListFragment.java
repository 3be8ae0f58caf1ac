/*
 * Abstract list fragment for notes. It shows a subclass-supplied StickyHeaderAdapter in a vertical
 * RecyclerView with sticky headers and dividers. Like the base note fragment, it stays registered
 * on the event bus while attached. Its edit/delete popup tags both buttons with the item position,
 * and onClick passes that position to editNote or deleteNote. A click on the empty view posts
 * IntEvent(3). onViewCreated needs the layout to contain alc_note_recycleview. onDestroy releases
 * the adapter.
 */
package com.velviria.almanac.note.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import oms.mmc.adapter.StickyHeaderAdapter;
import oms.mmc.decoration.StickyDividerDecoration;
import oms.mmc.decoration.sticky.StickyHeaderDecoration;
import oms.mmc.listener.OnItemClickListener;
import oms.mmc.listener.OnItemLongClickListener;

public abstract class NoteListFragment<C, L> extends BaseLogFragment
        implements View.OnClickListener, OnItemClickListener<C>, OnItemLongClickListener<L> {
    /**
     * Null until onViewCreated assigns it.
     */
    public RecyclerView recyclerView;
    public PopupWindow popupWindow;

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so the bus holds no reference after detach.
        EventBusConfig.getEventBus().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusConfig.getEventBus().register(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, so a subclass must provide the layout holding alc_note_recycleview.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.alc_note_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getAdapter is called several times here and in onDestroy. It must return the same
        // instance each time, or the decoration, observer and release would act on different
        // adapters.
        recyclerView.setAdapter(getAdapter());
        final StickyHeaderDecoration itemDecoration = new StickyHeaderDecoration(getAdapter());
        recyclerView.addItemDecoration(itemDecoration);

        // hasNotes is read only once, at view creation. Later changes are not passed to the
        // divider decoration.
        recyclerView.addItemDecoration(new StickyDividerDecoration(getActivity(), hasNotes(), itemDecoration));
        getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Clears cached header views so headers are rebuilt from new data. Only full
                // onChanged notifications clear the cache; range notifications do not.
                itemDecoration.clearHeaderCache();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards release against a subclass adapter that was never created.
        if (getAdapter() != null) {
            getAdapter().release();
        }
    }

    public void showEditPopup(View clickView, int position, boolean isShowEdit) {
        this.popupWindow = new PopupWindow(this.getActivity());
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        // -2 is WRAP_CONTENT for both dimensions.
        this.popupWindow.setHeight(-2);
        this.popupWindow.setWidth(-2);
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) mLayoutInflater
                .inflate(R.layout.alc_layout_yueli_notes_edit_dialog, (ViewGroup) null);
        TextView tvEdit = (TextView) contentView.findViewById(R.id.alc_yueli_notes_edit_text);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.alc_yueli_notes_del_text);
        tvEdit.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
        // Tags both buttons with the position, which onClick later casts back to int.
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
        // Offsets the popup x by half the screen width and y by minus the view height. For a
        // 1080px screen and a 150px row, that is (540, -150).
        this.popupWindow.showAsDropDown(clickView, left, -top);
    }

    @Override
    public void onItemClick(View view, C model, int position) {

    }

    @Override
    public void onItemLongClick(View view, L model, int pos) {

    }

    public abstract StickyHeaderAdapter getAdapter();

    /**
     * Passed to StickyDividerDecoration when the view is created.
     */
    public abstract boolean hasNotes();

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
        // Every view routed here, other than the empty view, must carry an Integer tag, as the
        // popup buttons do. A missing tag throws NullPointerException on unboxing.
        int position = (int) v.getTag();
        if (id == R.id.alc_yueli_notes_edit_text) {
            // Any other id with a valid tag is ignored.
            editNote(position);
        } else if (id == R.id.alc_yueli_notes_del_text) {
            deleteNote(position);
        }
    }

    // Called by the event bus; nothing to do here
    public void onEventMainThread(SelectionTag selectionTag) {
    }
}
