/*
 * Wraps a full-screen, focusable PopupWindow whose root layout hosts a subclass-supplied content
 * view anchored at the bottom. The constructor runs the hooks in a fixed order: createRootView,
 * createContentView, then addToRoot when content exists, and only then loads the in and out
 * animations and builds the window. Each showAt first calls bindContentView to refresh data, then
 * shows the window and optionally animates the content in. Tapping the root dismisses the popup
 * and then calls onDismissed.
 */
package com.velviria.almanac.base.view.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.velviria.almanac.base.R;

import oms.mmc.util.LogUtil;

public abstract class BasePopup {

	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	
	private Animation inAnim;
	private Animation outAnim;
	private ViewGroup rootView;
	private View contentView;
	
	protected Context getContext(){
		return this.context;
	}
	
	/**
	 * 创建根布局，默认为alc_base_popwindow，需要其它布局样式，请重写该方法
	 * @return 根布局View，不能为null
	 */
	protected View createRootView(Context context, LayoutInflater inflater) {
		return inflater.inflate(R.layout.alc_base_popwindow, null);
	}
	
	/**
	 * 添加到父控件
	 * @param parent 一般为根布局
	 * @param contentView 内容布局，将要添加到根布局的View
	 */
	protected void addToRoot(ViewGroup parent,View contentView){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		parent.addView(contentView, params);
	}
	
	/**
	 * 创建内容View
	 * @param realRootView 继承实现类返回的View
	 */
	protected abstract View createContentView(Context context, View realRootView, LayoutInflater inflater);
	
	/**
	 * 绑定数据到View控件
	 * <br>
	 * 务必注意：不建议在该方法中做耗时操作！！！
	 * @param realRootView 继承实现类返回的View
	 */
	protected abstract void bindContentView(Context context,View realRootView);
	
	/**
	 * The hooks are called from this constructor, before any subclass field initializers or
	 * constructor body have run, so overrides must not rely on subclass state.
	 */
	public BasePopup(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (ViewGroup)createRootView(context, inflater);
		if(rootView == null){
			throw new RuntimeException("You must define a RootView.");
		}
		
		contentView = createContentView(context, rootView, inflater);
		// A click reaches the root only when no child consumes it, so taps outside the content
		// close the popup.
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				onDismissed();
			}
		});
		// A null content view only logs; construction continues with the bare root layout.
		if(contentView!=null){
			addToRoot(rootView, contentView);
		}else{
			LogUtil.log("no conentview found");
		}
		inAnim = AnimationUtils.loadAnimation(context, R.anim.oms_mmc_popup_in);
		outAnim = AnimationUtils.loadAnimation(context, R.anim.oms_mmc_popup_out);
		// The final true makes the window focusable so it takes key input; with
		// SOFT_INPUT_ADJUST_RESIZE the layout is resized when the soft keyboard opens.
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * 点击根布局关闭后会被调用
	 */
	protected void onDismissed(){
	}
	
	public void dismiss(){
		dismissPopup(true);
	}
	
	/**
	 * The window is dismissed first and the flag only decides whether the out animation is started
	 * on the content; dismiss() always passes true.
	 */
	public void dismissPopup(boolean outAnim){
		popupWindow.dismiss();
		if(outAnim){
			contentView.startAnimation(this.outAnim);
		}
	}
	
	/**
	 * @see PopupWindow#showAtLocation(View, int, int, int)
	 * 
	 */
	public void showWithAnimation(View parent, boolean animated){
		showAt(parent, 0, animated);
	}
	
	public void show(View parent, int offset){
		showAt(parent, offset, true);
	}
	
	/**
	 * Data is bound before the window is shown, and the window is placed at the bottom of the
	 * parent's window with zero x and y offsets.
	 */
	public void showAt(View parent, int offset, boolean animated){
		bindContentView(context, contentView);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		if(animated){
			contentView.startAnimation(inAnim);
		}
	}
}
