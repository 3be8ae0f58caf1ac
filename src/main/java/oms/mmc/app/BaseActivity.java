/*
 * Plain-Activity counterpart of the action-bar base: it attaches a LifecycleHelper in onCreate and
 * always reports a page start on resume and a page end on pause, keyed by the local class name,
 * before forwarding the lifecycle call.
 */
package oms.mmc.app;

import android.app.Activity;
import android.os.Bundle;

import oms.mmc.app.core.LifecycleHelper;
import oms.mmc.channel.ChannelUtil;

public class BaseActivity extends Activity {
	
	LifecycleHelper lifecycleHelper = new LifecycleHelper();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper.attach(this);

		ChannelUtil.onActivityCreated(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onPageStart(getLocalClassName());
		lifecycleHelper.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.onPageEnd(getLocalClassName());
		lifecycleHelper.onPause();
	}
	

	public void onEvent(Object event) {
		lifecycleHelper.onEvent(event);
	}

	public MMCApplication getMMCApplication() {
		return lifecycleHelper.getMMCApplication();
	}

	public Activity getActivity(){
		return this;
	}
}
