/*
 * Exposes one process-wide ILocationClient and passes every call on to a delegate client. The
 * delegate is looked up from the application session under "alc_key_lbs_client". The constructor
 * initializes the delegate with the application context, so callers can call start, getLocation or
 * the listener methods right after getInstance. registerAndRequest registers a callback and starts
 * a request in one step.
 */
package com.velviria.almanac.weather.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;

import oms.mmc.app.MMCApplication;

/**
 * 定位客户端管理, 方便你定制一些个性化的定位客户端<br>
 * <p/>
 * <pre>
 *        1. 获取定位管理:
 *            {@link LocationClientManager#getInstance(Context)}
 *
 *        2. 启动定位服务:
 *            {@link LocationClientManager#start(Context)}
 *
 *        3. 获取定位信息:
 *            {@link LocationClientManager#getLocation()}
 *
 *        4. 注册监听
 *            {@link LocationClientManager#addListener(LocationCallback)}
 *            {@link LocationClientManager#registerAndRequest(Context, LocationCallback)}
 *
 *        5. 注销监听
 *            {@link LocationClientManager#removeListener(LocationCallback)}
 * </pre>
 */
public class LocationClientManager implements ILocationClient {

	/**
	 * volatile lets the unlocked null check in getInstance see a fully constructed instance.
	 */
	private static volatile LocationClientManager instance = null;
	private static volatile int[] LOCK = new int[]{};

	private ILocationClient delegate;

	/**
	 * Bound to the main looper. Only a message whose what maps to TIMEOUT is acted on: it calls
	 * the LocationCallback carried in obj with a null location. Every other result is ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ILocationClient.RESULT result = ILocationClient.RESULT.valueOf(msg.what);
			if (result == ILocationClient.RESULT.TIMEOUT) { // 超时取消定位
				LocationCallback callback = (LocationCallback) msg.obj;
				if (callback != null) {
					callback.onLocated(null, result);
				}
			}
		}
	};

	/**
	 * 获取单例定位管理对象
	 *
	 * @param context 上下文对象
	 * @return 定位管理对象
	 */
	public static LocationClientManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					// Uses the application context so the singleton does not hold on to an
					// Activity.
					instance = new LocationClientManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private LocationClientManager(Context appctx) {
		// The delegate comes from the session's service registry. Without a registered client,
		// construction fails with the exception below.
		delegate = (ILocationClient) MMCApplication.sessionOf(appctx).getService(appctx, "alc_key_lbs_client");

		if (delegate == null) {
			throw new IllegalArgumentException("You must define the Location verison helper.");
		}

		// The delegate is initialized here, once per process, which is why this class's own init
		// does nothing.
		delegate.init(appctx);
	}

	@Override
	public boolean isRunning() {
		return delegate.isRunning();
	}

	@Override
	public ILocation getLocation() {
		return delegate.getLocation();
	}


	@Override
	public void init(Context context) {
	}

	@Override
	public void start(Context context) {

		System.out.print("alc requestLocationUpdate: go go go !!!");

		// The delegate decides whether a request is already running.
		delegate.start(context);
	}

	/**
	 * 注册监听并发起定位请求
	 *
	 * @param context  上下文对象
	 * @param listener 定位监听器
	 */
	public void registerAndRequest(Context context, LocationCallback listener) {
		// The listener is added before start, so it receives the result of the request started
		// here.
		delegate.addListener(listener);
		start(context);
	}


	@Override
	public void addListener(LocationCallback listener) {
		delegate.addListener(listener);
	}

	@Override
	public void removeListener(LocationCallback listener) {
		delegate.removeListener(listener);
	}
}
