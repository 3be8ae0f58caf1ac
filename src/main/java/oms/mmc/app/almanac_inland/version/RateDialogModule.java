/*
 * Rating prompt stored under "alc_key_back" that builds its own dialog and decides whether to show
 * it through a praise-unlock module from the session. updateFirstShowTime must run before
 * canShowDialog, because that is where unlockModule is fetched; canShowDialog uses it whenever the
 * prompt is not suppressed.
 */
package oms.mmc.app.almanac_inland.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.dialog.PraiseUnlockDialog;
import com.velviria.almanac.base.dialog.RateDialogBase;

import oms.mmc.app.almanac_inland.R;

public class RateDialogModule extends RateDialogBase {
    private PraiseUnlockDialog unlockModule;

    @Override
    protected boolean canShowDialog() {
        // Short-circuits: the unlock module is consulted only when the prompt is not suppressed,
        // so a suppressed prompt never touches unlockModule.
        boolean canShow = !isSuppressed();
        if (canShow) {
            canShow = unlockModule.isUnlockable();
        }

        return canShow;
    }

    @Override
    public void updateFirstShowTime(Context context) {
        final SharedPreferences.Editor et = getBackPreferences().edit();
        // The "shown" flag is cleared and written synchronously with commit before the unlock
        // module is set up.
        et.putBoolean("alc_back_isshow", false);
        et.commit();

        // The unlock module is fetched again on each call by its "alc_key_unlock" key, replacing
        // the previous one, and is then initialized with the given context.
        unlockModule = (PraiseUnlockDialog) AlmanacApplication.sessionOf(getActivity()).getModule(getActivity(), "alc_key_unlock");
        unlockModule.initUnlock(context);
    }

    @Override
    protected Dialog createDialog() {
        final Activity context = getActivity();
        final Dialog dialog = new Dialog(context, R.style.AlcBaseDialogStyle);
        dialog.setContentView(R.layout.alc_pingfen_dialog);

        final View view = dialog.getWindow().getDecorView();
        // Clicks on rate, close and advice, and changes to the no-tips checkbox, are all handled
        // by the base class through this.
        view.findViewById(R.id.alc_pingfen_rate).setOnClickListener(this);
        view.findViewById(R.id.alc_pingfen_close).setOnClickListener(this);
        view.findViewById(R.id.alc_pingfen_advice).setOnClickListener(this);

        final CheckBox mNotips = (CheckBox) view.findViewById(R.id.alc_pingfen_notips);
        mNotips.setOnCheckedChangeListener(this);

        return dialog;
    }

    @Override
    public String getNoTipsEventName() {
        // Name of the event for the "don't remind me again" choice.
        return "好评不再提示_CN";
    }
}
