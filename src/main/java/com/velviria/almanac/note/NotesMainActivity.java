/*
 * Hosts the note screen. onCreate reuses the NoteMainFragment already in R.id.home after a
 * recreation, or adds a new one, and then registers the activity as its host. Pressing back also
 * opens the home screen unless ads are disabled.
 */
package com.velviria.almanac.note;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.util.alc.AlcUtils;

@Route(path = "/note/act/notemain")
public class NotesMainActivity extends AlcBaseAdActivity implements NoteMainFragment.NoteHost {

	private NoteMainFragment noteFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alc_activity_note_main);

		fragmentManager = getSupportFragmentManager();
		// Reusing the existing fragment avoids adding a second one over the fragment that the
		// FragmentManager restored.
		noteFragment = (NoteMainFragment) fragmentManager.findFragmentById(R.id.home);
		if (noteFragment == null) {
			noteFragment = NoteMainFragment.newInstance();
			fragmentManager.beginTransaction().add(R.id.home, noteFragment).commitAllowingStateLoss();
		}
		// setHost runs on both paths, so a restored fragment is also linked to the new activity.
		noteFragment.setHost(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(!AlcUtils.isAdDisabled()) {
			HomeNavigator.openHomeMain();
		}
	}
}
