/*
 * Shows the compass calibration guide window with a checkbox bound to the boolean "no_more" in the
 * "luopan" preferences; onReady loads the stored value into the box and writes each change back.
 */
package com.velviria.almanac.almanac.luopan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.view.guide.GuideWindow;
import com.velviria.almanac.util.common.PreferenceUtils2;

/**
 * 罗盘校正提示
 */
public class LuopanCorrectGuideView extends GuideWindow {

	public LuopanCorrectGuideView(Context context) {
		super(context);
	}

	@Override
	protected void onReady(Context context, View contentView) {
		final CheckBox chk = (CheckBox) contentView.findViewById(R.id.alc_luopan_correct_chk);

		final SharedPreferences prefs = PreferenceUtils2.getSharedPreferences(context, "luopan");
		boolean noMore = prefs.getBoolean("no_more", false);
		chk.setChecked(noMore);
		// The listener is attached after setChecked, so loading the saved value does not write it
		// again; commit stores the change synchronously.
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				prefs.edit().putBoolean("no_more", b).commit();
			}
		});
	}

	@Override
	protected View createContentView(Context context, View showView, LayoutInflater inflater) {
		return inflater.inflate(R.layout.alc_luopan_correct_layout, null);
	}
}
