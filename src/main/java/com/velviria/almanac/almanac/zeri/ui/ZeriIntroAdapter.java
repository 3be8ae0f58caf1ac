/*
 * Binds the static intro row, whose only live part is a text entry that opens a ContactDialog.
 * onBindItem casts and hands off to bindHolder, which registers that entry for clicks. The
 * library's click callback is cast to IntroHolder and handled by the typed onItemClick, which logs
 * a tracking event and shows the dialog on the stored Activity.
 */
package com.velviria.almanac.almanac.zeri.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.dialog.ContactDialog;
import com.velviria.almanac.util.analytics.EventTracker;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;

public class ZeriIntroAdapter extends ItemBinder {

    private Activity activity;

    public ZeriIntroAdapter(Activity activity) {
        super(R.layout.almanac_zeri_intro_item);
        this.activity = activity;
    }

    @Override
    protected void onBindItem(BaseViewHolder2 holder, Object item, int position) {
        // These casts hold only while this binder's items are IntroItem and its holders come from
        // newHolder below.
        bindHolder((IntroHolder) holder, (IntroItem) item, position);
    }

    protected void bindHolder(final IntroHolder holder, IntroItem item, int position) {
        // Make the dialog entry clickable
        attachTo(holder.dialogEntry, holder);
    }

    @Override
    public void onItemClick(View itemView, BaseViewHolder2 holder) {
        onItemClick(itemView, (IntroHolder) holder);
    }

    @Override
    protected BaseViewHolder2 newHolder(View itemView) {

        return createHolder(itemView);
    }

    protected IntroHolder createHolder(View itemView) {
        return new IntroHolder(itemView);
    }

    public void onItemClick(View itemView, IntroHolder holder) {
        super.onItemClick(itemView, holder);
        // Only clicks on the dialog entry log the event and open the dialog; any other attached
        // view gets just the base handling.
        if (itemView == holder.dialogEntry) {
            EventTracker.onZeriDetail(activity, "\u4e3a\u4ec0\u4e48\u987a\u5386\u51c6");
            new ContactDialog(activity).show();
        }
    }

    public static class IntroItem {

    }

    class IntroHolder extends BaseViewHolder2<IntroItem> {
        TextView dialogEntry;

        IntroHolder(View itemView) {
            super(itemView);
            dialogEntry = (TextView) findView(R.id.alc_zeri_dialog_entry);
        }

        @Override
        public void bindData(IntroItem item) {

        }
    }
}
