/*
 * Base AppCompat activity that attaches a LifecycleHelper in onCreate and forwards resume, pause,
 * events and analytics records to it. Unless isTrackDisabled returns true, each resume opens a
 * page record and each pause closes it under the local class name, so page starts and ends come in
 * pairs.
 */
package oms.mmc.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import oms.mmc.app.core.LifecycleHelper;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.listener.HuangliListener;

public class BaseActionBarActivity extends AppCompatActivity {

	LifecycleHelper lifecycleHelper = new LifecycleHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper.attach(this);

		ChannelUtil.onActivityCreated(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// With tracking off, only the plain lifecycle call is forwarded. With it on, onPageEnd
		// runs before onPause, mirroring onResume, where onPageStart comes before onResume.
		if(isTrackDisabled()) {
			lifecycleHelper.onPause();
		} else {
			lifecycleHelper.onPageEnd(getLocalClassName());
			lifecycleHelper.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isTrackDisabled()) {
			lifecycleHelper.onResume();
		} else {
			lifecycleHelper.onPageStart(getLocalClassName());
			lifecycleHelper.onResume();
		}
	}

	/*********************************************************************************************/
	/****************************************页面事件传递***********************************************/
	/*********************************************************************************************/
	public void onEvent(Object event) {
		lifecycleHelper.onEvent(event);
	}



	/*********************************************************************************************/
	/****************************************页面数据统计***********************************************/
	/*********************************************************************************************/
	public void recordEvent(Object category, String action) {
		lifecycleHelper.recordEvent(category, action);
	}


	/**
	 * 获取页面交互接口
	 */
	public HuangliListener getPageHelper() {
		return lifecycleHelper.getSession();
	}

	/**
	 * 停止页面统计
	 */
	public boolean isTrackDisabled() {
		// Always false here, so every page is tracked unless a subclass overrides this.
		return false;
	}

	public Activity getActivity() {
		return this;
	}
}
