/*
 * Controls a rating prompt shown at most once per day, with its state kept in the alc_back_file
 * preferences. setActivity must be called first, because every preference read goes through the
 * stored activity. updateFirstShowTime starts a new day, tryShow checks the never-again and
 * shown-today flags, and show builds the subclass dialog lazily before displaying it. Clicks
 * dismiss the dialog and then open feedback or the market, or finish the activity.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.cache2.BaseCacheHelper;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.date.DateUtils;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.LaunchUtil;

public abstract class RateDialogBase extends BaseCacheHelper implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private long lastRateTime = -1;
	private Activity activity;
	protected Dialog dialog;

	public void updateFirstShowTime(Context context) {
		SharedPreferences preferences = getBackPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		long showTime = preferences.getLong("alc_back_first", 0L);
		long now = System.currentTimeMillis();
		// Example: a stored time from yesterday, or 0 on the first run, is replaced by now and the
		// shown flag is cleared, so the prompt may appear again today. On the same day nothing
		// changes.
		if (showTime == 0L || !DateUtils.isSameDay(showTime, now)) {
			editor.putLong("alc_back_first", now);
			editor.putBoolean("alc_back_isshow", false);
		}
		editor.commit();
	}

	protected SharedPreferences getBackPreferences() {
		return activity.getSharedPreferences("alc_back_file", Context.MODE_PRIVATE);
	}

	protected boolean canShowDialog() {
		return !isSuppressed();
	}

	protected boolean isSuppressed() {
		SharedPreferences preferences = getBackPreferences();
		if (preferences.getBoolean("alc_back_nomore", false)) {
			return true;
		}
		if (preferences.getBoolean("alc_back_isshow", false)) {
			return true;
		}
		return false;
	}

	public void markShown() {
		getBackPreferences().edit().putBoolean("alc_back_isshow", true).commit();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected Activity getActivity() {
		return activity;
	}

	public boolean tryShow() {
		if (!canShowDialog()) {
			return false;
		}
		show();
		return true;
	}

	public void show() {
		if (dialog == null) {
			dialog = createDialog();
		}
		// The dialog is marked before it is shown, so a second tryShow on the same day returns
		// false even if the user dismissed the dialog at once.
		markShown();
		dialog.show();
	}

	protected abstract Dialog createDialog();


	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (R.id.alc_pingfen_advice == vid) {
			dialog.dismiss();
			openMarketForRating();
		} else if (R.id.alc_pingfen_rate == vid) {
			dialog.dismiss();
			openPraisePage();
			lastRateTime = System.currentTimeMillis();
			// Rating sets the never-again flag, so canShowDialog stays false from then on.
			// lastRateTime is kept only in memory.
			getBackPreferences().edit().putBoolean("alc_back_nomore", true).commit();
		} else if (R.id.alc_pingfen_close == vid) {
			dialog.dismiss();
		} else if (R.id.alc_pingfen_exit == vid) {
			dialog.dismiss();
			exitApp();
		}
	}
	
	protected void openMarketForRating() {
		KeyboardUtil.openFeedback(getContext());
	}

	protected void openPraisePage() {
		LaunchUtil.openAppMarket(activity);
	}

	protected void exitApp() {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int vid = buttonView.getId();
		if (R.id.alc_pingfen_notips == vid) {
			// Unticking the box clears the never-again flag again, so the box toggles it both
			// ways. The analytics event is sent on every change.
			getBackPreferences().edit().putBoolean("alc_back_nomore", isChecked).commit();
			MobclickAgent.onEvent(getActivity(), getNoTipsEventName());
		}
	}

	public String getNoTipsEventName(){
		return "好评不再提示_CN";
	}
}
