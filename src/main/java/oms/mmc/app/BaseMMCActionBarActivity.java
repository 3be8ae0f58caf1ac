/*
 * Wraps every content view in a root built by MMCActivityHelper that adds a top bar and a bottom
 * bar, then runs overridable hooks so subclasses can fill in the title and the back and right
 * buttons. All three setContentView overloads end in the one that takes LayoutParams. The helper
 * also receives the create, resume, pause and destroy callbacks, each after the superclass call.
 */
package oms.mmc.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.core.MMCActivityHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * MMC中子类页面的基类，一般由该类进行页面的头部文字定义
 *
 */
public class BaseMMCActionBarActivity extends BaseActionBarActivity {

	MMCActivityHelper activityHelper = new MMCActivityHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityHelper.onCreate(this, savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the layout root's own layout params, so the next
		// overload gives the view MATCH_PARENT in both directions.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The subclass view goes into the helper first, and the helper's root, not the view
		// itself, becomes the activity content.
		activityHelper.setContentView(view);
		super.setContentView(activityHelper.getRootView(), params);
		onDataChanged();
	}
	
	/**
	 * Runs on every setContentView call, so the hooks, including the back listener, are applied
	 * again if the content is replaced.
	 */
	private void onDataChanged() {
		MMCTopBarView topBarView = activityHelper.getTopBarView();
		MMCBottomBarView bottomBarView = activityHelper.getBottomBarView();
		initTopBar(topBarView);
		initBottomBar(bottomBarView);

		initTitle(topBarView.getTopTextView());
		bindBackButton(topBarView.getLeftButton());
		initRightButton(topBarView.getRightButton());
	}
	
	//设置页面title
	@Override
	public void setTitle(CharSequence title) {
		// The title falls back to the framework's setTitle only when the helper returns false.
		if (!activityHelper.setTitleText(title)) {
			super.setTitle(title);
		}
	}
	
	@Override
	public void setTitle(int titleId) {
		if (!activityHelper.setTitleRes(titleId)) {
			super.setTitle(titleId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityHelper.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityHelper.onPause();
	}
	
	protected void initTitle(TextView titleView) {
		// Activity中应该重写该方法，定义其中的字样。。。
	}
	
	//初始化MMCBottomBarView
	protected void initBottomBar(MMCBottomBarView bottomBar) {
	}
	
	//初始化MMCTopBarView
	protected void initTopBar(MMCTopBarView topBarView) {
	}

	/** 
	 * 在左上角返回的Button上设置事件，可重写该方法来设定返回事件
	 */
	//在返回的Button上设置事件
	protected void bindBackButton(Button btnBack) {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//在右上角的Button上设置点击事件
	protected void initRightButton(Button btnRight) {
	}

	public void setTopBarVisible(boolean visible){
		activityHelper.setTopBarVisible(visible);
	}

	public void setBottomBarVisible(boolean visible){
		activityHelper.setBottomBarVisible(visible);
	}
}
