/*
 * Application subclass that runs its setup steps in a fixed order on create, each step
 * overridable, and exposes the session object that other code reaches through sessionOf.
 */
package oms.mmc.app;

import android.app.Application;
import android.content.Context;

import oms.mmc.app.core.PluginInitializer;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.listener.HuangliListener;
import oms.mmc.security.SignatureVerifier;
import oms.mmc.util.LogUtil;

/**
 * 1，应用的全局初始化，请在该类中编写
 * 2，提供全局的变量，用户可以在该类里获得
 *
 */
public class MMCApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		initComponents();
	}
	
	private void initComponents() {
		initMmcLibrary();
		initPlugins();
		verifySignature();
		initAnalytics();

 		// The session is created last, so getSession returns null while the earlier steps run.
 		initSession();
	}
	
	/** 初始化MMC基础库 **/
	protected void initMmcLibrary() {
		ChannelUtil.setup(this);
	}
	
	/** 初始化MMC插件 **/
	protected void initPlugins() {
		PluginInitializer.init(this);
	}

	/** 验证签名 **/
	protected void verifySignature() {
		String sign = SignatureVerifier.getOwnSignatureHash(this);
		// The app's own signature hash is compared against a fixed value, ignoring case, and the
		// result is only handed to LogUtil.
		LogUtil.setSignatureVerified("67F9AFC6729316FEDFBE540A68BD481774CDB695".equalsIgnoreCase(sign));
	}

	/** 初始化统计功能 **/
	protected void initAnalytics() {
		ChannelUtil.initStatistics(this);
	}

	protected void initSession() {
		mSession = new HuangliListener();
	}
	
	private HuangliListener mSession ; // 会话控制
	
	public HuangliListener getSession() {
		return mSession;
	}
	
	/**
	 * 通过传入Context，获取相应的Session
	 */
	public static HuangliListener sessionOf(Context context) {
		Context applicationContext = context.getApplicationContext();
		// Returns null when the process's application object is not an MMCApplication.
		if (!(applicationContext instanceof MMCApplication)) {
			return null;
		}
		
		return ((MMCApplication) applicationContext).getSession();
	}
	
}
