/*
 * Gives a plain Activity a top bar and a bottom bar by letting MMCActivityHelper wrap whatever
 * view is passed to setContentView, then calls subclass hooks for the bars, the title and the
 * buttons. Every setContentView overload funnels into the one that takes LayoutParams. Create,
 * resume, pause and destroy are each forwarded to the helper after the superclass call.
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
 * 带顶部栏和底部栏的页面基类
 */
public class BaseMMCActivity extends BaseActivity {

	MMCActivityHelper mActivityHelper = new MMCActivityHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityHelper.onCreate(this, savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With a null parent the XML root's layout attributes are not applied, and the overload
		// below supplies MATCH_PARENT params instead.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mActivityHelper.setContentView(view);
		super.setContentView(mActivityHelper.getRootView(), params);
		initBars();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityHelper.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mActivityHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mActivityHelper.onPause();
	}
	
	/**
	 * Called from each setContentView, so replacing the content reruns every hook on the bars. The
	 * back button defaults to finish() unless bindBackButton is overridden.
	 */
	private void initBars() {
		MMCTopBarView topBarView = mActivityHelper.getTopBarView();
		MMCBottomBarView bottomBarView = mActivityHelper.getBottomBarView();
		initTopBar(topBarView);
		initBottomBar(bottomBarView);

		initTitle(topBarView.getTopTextView());
		bindBackButton(topBarView.getLeftButton());
		initRightButton(topBarView.getRightButton());
	}
	
	//设置页面title
	@Override
	public void setTitle(CharSequence title) {
		// The framework title is set only when the helper returns false.
		if (!mActivityHelper.setTitleText(title)) {
			super.setTitle(title);
		}
	}
	
	@Override
	public void setTitle(int titleId) {
		if (!mActivityHelper.setTitleRes(titleId)) {
			super.setTitle(titleId);
		}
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
		mActivityHelper.setTopBarVisible(visible);
	}

	public void setBottomBarVisible(boolean visible){
		mActivityHelper.setBottomBarVisible(visible);
	}
}
