/*
 * Runs app-package downloads one at a time, in queue order, and reports their progress through
 * notifications and registered listeners. addTask puts a task on a concurrent queue, and
 * scheduleNext starts a background looper thread that polls one task, resolves its real address,
 * downloads it with HttpClient (resuming from a temp file with a Range header), checks the result
 * as an APK package and moves it into the download folder. Every state change is packed into a
 * Message and posted to a Handler on the constructing thread, where dispatchMessage updates
 * notifications, starts installation and calls listeners. Cancellation sets a volatile flag and
 * shuts the connection down so a blocked read returns at once. A connectivity receiver calls
 * scheduleNext again whenever the network changes.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import oms.mmc.fortunetelling.cn.treasury.BaoKuBarActivity;
import oms.mmc.fortunetelling.cn.treasury.BaoKuService;
import oms.mmc.fortunetelling.cn.treasury.R;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.NetworkUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 单线程按队列顺序下载,使用HttpClient以便通过关闭连接中途取消下载,见cancelTask
 * 
 */
public class DownloadManager2 implements Callback {
	final Context context;
	/**
	 * Created lazily by startDownloading or stopDownloading and set back to null by scheduleNext
	 * once the queue is empty, so a null here means no worker thread exists.
	 */
	private DownloadThread downloadThread;//下载线程
	/**
	 * Holds only waiting tasks; the worker polls a task off before downloading it, so the active
	 * task lives in downloadThread.currentTask and not here.
	 */
	private ConcurrentLinkedQueue<DownloadTask> taskQueue; //任务队列
	/**
	 * Built with this object as its callback and no explicit looper, so it runs on the looper of
	 * whichever thread calls the constructor; all listener and notification work happens there,
	 * not on the download thread.
	 */
	private Handler handler;
	/**
	 * A set, so adding the same listener twice registers it once; it is read only from handler
	 * callbacks.
	 */
	private HashSet<DownloadListener> listeners;
	final NotificationManager notificationManager;
	/**
	 * One Notification object is reused for every task and state; each notify call uses the task
	 * id, so several tasks still get separate entries.
	 */
	private Notification notification;
	/**
	 * Percent at the last progress notification, reset to 0 when a task starts; it throttles how
	 * often the progress notification is refreshed.
	 */
	private int lastPercent = 0;
	public DownloadManager2(Context context) {
		this.context = context;
		taskQueue = new ConcurrentLinkedQueue<DownloadTask>();
		listeners = new HashSet<DownloadListener>();
		handler = new Handler(this);
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registered here and unregistered only in release, so each instance must be released
		// exactly once.
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	@Override
	public boolean handleMessage(Message msg) {
		// 123 is the what value that buildMessage puts on every message, so only this class's own
		// messages are dispatched.
		if (msg.what == 123) {
			dispatchMessage(msg);
		}
		
		return true;
	}
	
	/**
	 * 添加下载进度监听器
	 * @param listener
	 */
	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	/**
	 * 移除下载进度监听器
	 * @param listener
	 */
	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 添加下载任务
	 * @param url 下载地址
	 * @param pkg 包名,不带版本的唯一标识符
	 * @param title 应用名称
	 * @param version 版本
	 */
	public void addTask(String url, String pkg, String title, String version) {
		// Empty addresses are ignored without any toast.
		if (DeviceIdUtil.isEmpty(url)) {
			return;
		}
		//如果已经存在该任务,则取消添加
		for (DownloadTask task : taskQueue) {
			// Duplicates are matched by address, and only against queued tasks; the task being
			// downloaded has already been polled off the queue.
			if (url.equals(task.url)) {
				LogUtil.log("DownloadManager", "已存在相同任务");
				Toast.makeText(context , R.string.china_baoku_download_tip_task_exist, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		DownloadTask task = new DownloadTask(url, pkg, title, version);
		//显示添加的提示
		final String message = context.getString(R.string.china_baoku_download_tip_task_added, title);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		enqueue(task);
	}
	
	/**
	 * 入队
	 * @param task
	 */
	private void enqueue(DownloadTask task) {
		// enqueue is also used by the download thread to requeue a failed task, so state is reset
		// to waiting each time and listeners get another waiting event.
		task.state = DownloadTask.DOWNLOAD_WAITING;
		taskQueue.offer(task);
		Message msg = createMessage(task);
		handler.sendMessage(msg);
		// Called on every enqueue; it returns early when a task is already active, so adding more
		// tasks never starts a second download.
		scheduleNext();
	}
	
	/**
	 * 移除下载任务
	 * @param url
	 */
	public void cancelTask(String url) {
		if (DeviceIdUtil.isEmpty(url)) {
			return;
		}
		
		// isDownloading is false once a task is flagged cancelled, so a repeated cancel for the
		// same address falls through to the queue search and finds nothing.
		if (isDownloading() && downloadThread.currentTask.url.equals(url)) {
			LogUtil.d("DownloadManager", "正在移除下载中的任务...");
			DownloadTask currentTask = downloadThread.currentTask;
			
			//发送消息,首先取消掉正在下载中的任务
			currentTask.state = DownloadTask.DOWNLOAD_STOPPING;
			Message msg = createMessage(currentTask);
			handler.sendMessage(msg);
			
			//取消请求
			currentTask.cancelled = true;//标志
			if (currentTask.httpClient != null) {//取消HttpClient,保证立即返回
				// Shutting down the connection manager makes a read blocked in writeResponse
				// throw, and handleError then sees cancelled and posts the clear state.
				currentTask.httpClient.getConnectionManager().shutdown();
			}
		} else {//移除任务队列中的任务
			Iterator<DownloadTask> it = taskQueue.iterator();
			while (it.hasNext()) {
				DownloadTask task = it.next();
				if (url.equals(task.url)) {
					//从队列中移除
					it.remove();
					//标记为已取消
					task.state = DownloadTask.DOWNLOAD_CLEAR;
					task.cancelled = true;
					Message msg = createMessage(task);
					handler.sendMessage(msg);
					break;
				}
			}
		}
	}

	/**
	 * 获得当前所有的下载任务
	 * 
	 * @return
	 */
	public List<DownloadTask> getTasks() {
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		//如果正在下载中,添加当前任务的副本
		if (isDownloading()) {
			// Copies are shallow clones, so callers can read the fields without changing the live
			// task, but they share its httpClient reference.
			DownloadTask currentTask = downloadThread.currentTask.copy();
			if (currentTask != null) {
				result.add(currentTask);
			}
		}
		//添加入任务队列
		for (DownloadTask task : taskQueue) {
			DownloadTask copy = task.copy();
			if (copy != null) {
				result.add(copy);
			}
		}

		return result;
	}
	
	/**
	 * 获得任务数量
	 * @return
	 */
	public int getTaskCount() {
		// The active task counts as one only while it is not flagged cancelled; for example two
		// queued plus one downloading gives 3.
		int size = taskQueue.size() + (isDownloading() ? 1 : 0); 
		return size;
	}

	/**
	 * 资源回收
	 */
	public void release() {
		//注销网络变化广播
		context.unregisterReceiver(networkReceiver);
		listeners.clear();
		taskQueue.clear();
		notificationManager.cancelAll();
		if (downloadThread != null && downloadThread.currentTask != null) {
			// Only flags the running task; its read loop stops at its next check of the flag,
			// while the open connection is left as it is.
			downloadThread.currentTask.cancelled = true;
		}
	}

	/**
	 * Maps the error code carried in arg2 to a message: -1 (address not resolved) and -4 (connect
	 * timeout) share the timeout text, -2 means no network, -3 means the connection was broken, -5
	 * means a write failed, -6 means the package could not be parsed; any other code, such as the
	 * 0 from createMessage, gives null.
	 */
	private String getErrorMessage(int errorType) {
		String errorMessage = null;
		switch (errorType) {
		case -1:
		case -4:
			errorMessage = context.getString(R.string.china_baoku_message_error_timeout);
			break;
		case -2:
			errorMessage = context.getString(R.string.china_baoku_message_error_nonetwork);
			break;
		case -3:
			errorMessage = context.getString(R.string.china_baoku_message_error_networkabort);
			break;
		case -5:
			errorMessage = context.getString(R.string.china_baoku_message_error_nospace);
			break;
		case -6:
			errorMessage = context.getString(R.string.china_baoku_message_error_package);
			break;
		}
		return errorMessage;
	}
	
	/**
	 * Resets the shared views to a base layout (top progress area and message text hidden), then
	 * shows only what the state in arg1 needs.
	 */
	private Notification buildNotification(Message msg) {
		final Bundle info = msg.getData();
		final String name = info.getString("name");
		final String title = info.getString("title");
		final int percent = info.getInt("percent");

		if (notification == null) {
			notification = new Notification();
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.china_baoku_notify_layout);
		}

		notification.contentView.setImageViewResource(R.id.notify_icon_img, android.R.drawable.stat_sys_download);
		notification.when = System.currentTimeMillis();
		notification.contentView.setTextViewText(R.id.notify_title_text, title);
		notification.contentView.setViewVisibility(R.id.notify_top_layout, View.GONE);
		notification.contentView.setViewVisibility(R.id.notify_message_text, View.GONE);

		switch (msg.arg1) {
		case DownloadTask.DOWNLOAD_STARTED:
			
			notification.icon = android.R.drawable.stat_sys_download;
			notification.contentView.setViewVisibility(R.id.notify_top_layout, View.VISIBLE);
			// Ongoing and not clearable, so the user cannot swipe away a running download.
			notification.flags = Notification.FLAG_ONGOING_EVENT| Notification.FLAG_NO_CLEAR;
			notification.contentView.setProgressBar(R.id.notify_progressbar, 100, percent, false);
			// Pads the number to three characters, so 7 shows as "  7%" and 100 as "100%".
			notification.contentView.setTextViewText(R.id.notify_percent_text, String.format("%3d%%", percent));
			
			Intent intent1 = new Intent(context, BaoKuBarActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 100, intent1, 0);
			break;
		case DownloadTask.DOWNLOAD_PROGRESS:
			
			notification.icon = android.R.drawable.stat_sys_download;
			notification.contentView.setViewVisibility(R.id.notify_top_layout, View.VISIBLE);
			notification.flags = Notification.FLAG_ONGOING_EVENT| Notification.FLAG_NO_CLEAR;
			notification.contentView.setProgressBar(R.id.notify_progressbar, 100, percent, false);
			notification.contentView.setTextViewText(R.id.notify_percent_text, String.format("%3d%%", percent));
			
			Intent intent2 = new Intent(context, BaoKuBarActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 100, intent2, 0);
			break;
		case DownloadTask.DOWNLOAD_COMPLETED:
			
			final String path = info.getString("path");
			notification.icon = android.R.drawable.stat_sys_download_done;
			//点击后自动取消通知
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			
			Intent intent = new Intent(context, BaoKuService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("package", name);
			intent.putExtra("path", path);
			// The task id is used as the request code and current extras are kept, so each
			// finished task gets its own service intent with its own package and path.
			notification.contentIntent = PendingIntent.getService(context, info.getInt("id"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			String message = context.getString(R.string.china_baoku_message_info_downloaded);
			notification.contentView.setTextViewText(R.id.notify_message_text, message);
			break;
		case DownloadTask.DOWNLOAD_STOPPING:
			
			notification.icon = android.R.drawable.stat_sys_download_done;
			// Still ongoing, because the download thread has not yet confirmed the stop; the clear
			// state later cancels this notification.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			
			message = context.getString(R.string.china_baoku_message_info_stopping);
			notification.contentView.setTextViewText(R.id.notify_message_text, message);
			break;
		case DownloadTask.DOWNLOAD_CLEAR:
			
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			
			message = context.getString(R.string.china_baoku_message_info_stoped);
			notification.contentView.setTextViewText(R.id.notify_message_text, message);
			break;
		case DownloadTask.DOWNLOAD_ERROR:
			
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			
			// arg2 holds the code given to buildMessage; getErrorMessage may return null for an
			// unknown code, leaving the text empty.
			final int errorType = msg.arg2;
			final String errorMessage = getErrorMessage(errorType);
			LogUtil.d("DownloadManager", "错误信息:" + errorMessage);
			notification.contentView.setTextViewText(R.id.notify_message_text, errorMessage);
			break;
		}
		return notification;
	}

	private void dispatchMessage(Message msg) {
		// Reads every field from the bundle that buildMessage filled; fields that do not apply to
		// a state are simply unused.
		if (msg == null || msg.getData() == null) {
			return;
		}
		
		//获得所有数据
		final Bundle info = msg.getData();
		final String url = info.getString("url");
		final String name = info.getString("name");
		final long size = info.getLong("size");
		final long progress = info.getLong("progress");
		final int percent = info.getInt("percent");
		final int id = info.getInt("id");

		//遍历监听器
		final Iterator<DownloadListener> iterator = listeners.iterator();

		if (msg.arg1 == DownloadTask.DOWNLOAD_WAITING) {
			
			//如果是需要在队列中等待
			while (iterator.hasNext()) {
				iterator.next().onDownloadWaiting(url, name);
			}
			
		} else if (msg.arg1 == DownloadTask.DOWNLOAD_STARTED) {
			
			LogUtil.d("DownloadManager", "任务开始...");
			Notification notification = buildNotification(msg);
			notificationManager.notify(id, notification);
			lastPercent = 0;

			//下载开始
			while (iterator.hasNext()) {
				iterator.next().onDownloadStarted(url, name, size, progress, percent);
			}
			
		} else if (msg.arg1 == DownloadTask.DOWNLOAD_PROGRESS) {
			
			// Progress messages arrive after every buffer, so the notification is redrawn only on
			// steps of at least 7 percent or at 100; for example with lastPercent 0, readings of 3
			// and 6 are skipped, 7 redraws and sets lastPercent to 7, and the next redraw is at 14
			// or more.
			if (percent - lastPercent >= 7 || percent == 100) {
				lastPercent = percent;
				Notification notification = buildNotification(msg);
				notificationManager.notify(id, notification);
			}
			
			//进度中
			while (iterator.hasNext()) {
				iterator.next().onDownloadProgress(url, name, size, progress, percent);
			}
			
		} else if (msg.arg1 == DownloadTask.DOWNLOAD_COMPLETED) {
			
			LogUtil.d("DownloadManager", "任务完成");
			//完成下载操作
			final String path = info.getString("path");
			// With no path, or a file that is missing, this returns with no notification and no
			// listener call.
			if (DeviceIdUtil.isEmpty(path)) {
				return;
			}
			final File file = new File(path);
			if (!file.exists()) {
				return;
			}

			Notification notification = buildNotification(msg);
			notificationManager.notify(id, notification);
			
			//自动安装
			ApkInstaller.install(context, file);

			//通知监听器更新列表
			while (iterator.hasNext()) {
				iterator.next().onDownloadCompleted(url, name, file);
			}
			
		} else if (msg.arg1 == DownloadTask.DOWNLOAD_ERROR) {
			
			LogUtil.d("DownloadManager", "任务错误");
			//错误
			Notification notification = buildNotification(msg);
			notificationManager.notify(id, notification);
			
			//遍历监听器,发送错误信息
			while (iterator.hasNext()) {
				iterator.next().onDownloadError(url, name);
			}
				
		} else if (msg.arg1 == DownloadTask.DOWNLOAD_STOPPING) {
			
			//需要取消下载
			Notification notification = buildNotification(msg);
			notificationManager.notify(id, notification);
			//遍历监听器,发送停止信息
			while (iterator.hasNext()) {
				iterator.next().onDownloadStopping(url, name);
			}
			
		} else if (msg.arg1 == DownloadTask.DOWNLOAD_CLEAR) {
			
			// A cleared task's notification is removed rather than redrawn.
			notificationManager.cancel(id);
			
			//遍历监听器,发送取消信息
			while (iterator.hasNext()) {
				iterator.next().onDownloadCanceled(url, name, size, progress);
			}
			
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownloading() {
		//启动下载线程
		if (downloadThread == null) {
			downloadThread = new DownloadThread();
			downloadThread.start();
		}

		// Does nothing while a task is active; otherwise it posts the message that makes the
		// worker poll the queue.
		downloadThread.requestDownload();
	}

	/**
	 * 停止下载
	 */
	private void stopDownloading() {
		//启动下载线程
		if (downloadThread == null) {
			// Creates and starts a thread even when none exists, so scheduleNext's empty-queue
			// branch always has one to call quitLooper on.
			downloadThread = new DownloadThread();
			downloadThread.start();
		}
		
		// Removes pending start messages only; a download already running is not affected.
		downloadThread.cancelRequests();
	}

	/**
	 * 调度
	 */
	private void scheduleNext() {
		// Network check comes first: without a network no new task starts, but queued tasks stay
		// and the connectivity receiver calls this again later.
		if (!NetworkUtil.isNetworkAvailable(context,false)) {
			LogUtil.d("DownloadManager","当前网络不可用,请求下载结束.");
			stopDownloading();
			return;
		}

		// Runs on the main thread from enqueue and the receiver, and on the download thread after
		// each task, so a running task must block a new start.
		if (isDownloading()) {
			return;
		}
		if (!taskQueue.isEmpty()) {
			LogUtil.d("DownloadManager", "progressData : 下载队列不为空");
			//开始下载
			startDownloading();
		} else {
			//下载对象置空,结束线程,更新状态
			LogUtil.d("DownloadManager", "progressData : 下载队列为空");
			stopDownloading();
			// Runs on the download thread when it finishes its last task, ending its looper; the
			// next enqueue then creates a fresh thread.
			downloadThread.quitLooper();
			downloadThread = null;
		}
	}

	//广播
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//连接状态变化
			LogUtil.d("DownloadManager", "网络变化了..");
			// Any connectivity change, whether lost or regained, goes through the same check:
			// downloading resumes only if a network is available and tasks are queued.
			scheduleNext();
		}
	};

	/**
	 * 内部下载线程
	 * 
	 */
	private class DownloadThread extends LooperThread implements Callback {
		/**
		 * Written on this thread and read on the main thread by isDownloading, cancelTask and
		 * getTasks, hence volatile.
		 */
		private volatile DownloadTask currentTask = null;
		/**
		 * Bound to this thread's looper, so handleMessage and the whole download run off the main
		 * thread; created lazily on the first request or cancel.
		 */
		private Handler threadHandler;

		public DownloadThread() {
			super("DownloadThread");
		}

		/**
		 * 请求开始下载
		 */
		public void requestDownload() {
			if (threadHandler == null) {
				threadHandler = new Handler(getThreadLooper(), this);
			}
			
			// While a task is active its completion calls scheduleNext, which requests again, so
			// no message is needed now.
			if (currentTask != null) {
				LogUtil.d("DownloadManager", "有任务在下载中,请稍候");
				return;
			}
			
			threadHandler.sendEmptyMessage(0);
		}

		/**
		 * 取消所有请求
		 */
		public void cancelRequests() {
			if (threadHandler == null) {
				threadHandler = new Handler(getThreadLooper(), this);
			}

			threadHandler.removeMessages(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// One message handles one task: poll, download, clear, then scheduleNext posts the
			// next message if the queue still has tasks.
			currentTask = taskQueue.poll();
			if (currentTask != null) {
				// Clears a cancel flag left from an earlier run, for example on a task requeued
				// after a network failure.
				currentTask.cancelled = false;
				downloadTask(currentTask);
				// Cleared before scheduleNext so isDownloading is false and the next task can
				// start.
				currentTask = null;
			}
			scheduleNext();
			return true;
		}

		/**
		 * 下载
		 * 
		 * @param task
		 */
		private void downloadTask(DownloadTask task) {
			//文件名
			final String name = buildFileName(task.packageName, task.version);

			//临时文件夹
			final File dir1 = new File(DownloadPaths.TEMP_DIR);
			// Creates the temp and download folders on demand; mkdirs results are not checked, and
			// a later file failure reaches the catch blocks.
			if (!dir1.exists()) {
				dir1.mkdirs();
			}
			
			//下载文件夹
			final File dir2 = new File(DownloadPaths.DOWNLOAD_DIR);
			if (!dir2.exists()) {
				dir2.mkdirs();
			}

			final File file = new File(dir2, name);
			// A finished file with the same package and version skips the network and is reported
			// complete directly, which leads to installation.
			if (file.exists()) {//存在,直接安装
				LogUtil.d("DownloadManager", "文件已经存在");
				//设置状态
				task.state = DownloadTask.DOWNLOAD_COMPLETED;
				//发送消息
				Message msg = createMessage(task);
				msg.getData().putString("path", file.getAbsolutePath());
				handler.sendMessage(msg);
				return;
			}

			final File tempFile = new File(dir1, name + ".temp");

			try {
				//解析真实下载地址
				String url = UrlResolver.resolveDownloadUrl(task.url);
				if (DeviceIdUtil.isEmpty(url)) {
					LogUtil.e("DownloadManager", "请求下载地址失败!");
					task.state = DownloadTask.DOWNLOAD_ERROR;
					// An empty resolved address is reported with code -1, shown with the timeout
					// text.
					handler.sendMessage(buildMessage(-1, task));
					return;
				}
				LogUtil.logFormat("DownloadManager", "应用名%s,下载地址:%s", task.packageName, url);

				//处理URL,替换\n
				String url2 = url.replace("\n", "");
				url2 = url2.trim();

				task.state = DownloadTask.DOWNLOAD_STARTED;
				handler.sendMessage(createMessage(task));

				DefaultHttpClient client = new DefaultHttpClient();
				final HttpParams httpParams = new BasicHttpParams();
				// Ten seconds each for connecting and for waiting between reads; a connect timeout
				// is reported as -4, while a read timeout goes through handleError.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
				client.setParams(httpParams);
				HttpGet httpGet = new HttpGet(url2);

				// Resumes a partial download: for example a 5000-byte temp file sets progress to
				// 5000 and asks for "bytes=5000-".
				if (tempFile.exists() && tempFile.length() > 0) {
					LogUtil.logFormat("DownloadManager", "缓冲文件存在,%d", tempFile.length());
					task.progress = tempFile.length();
					httpGet.addHeader("Range", "bytes=" + task.progress + "-");
				}
				
				// Stored on the task before execute so cancelTask on the main thread can shut it
				// down while the request is in progress.
				task.httpClient = client;

				HttpResponse response = task.httpClient.execute(httpGet);
				final int status = response.getStatusLine().getStatusCode();
				// A 200 reply to a range request means the server sent the whole file, so the
				// partial data is dropped and counting restarts from 0; a 206 keeps appending.
				if (status == 200 && task.progress > 0) {
					//服务器返回完整内容,重新写入
					tempFile.delete();
					task.progress = 0;
				} else if (status != 200 && status != 206) {
					task.httpClient.getConnectionManager().shutdown();
					throw new IOException("HTTP status " + status);
				}
				writeResponse(response, task, tempFile, file);

				//关闭HttpClient
				task.httpClient.getConnectionManager().shutdown();
				task.httpClient = null;

			} catch (ConnectTimeoutException e) {
				LogUtil.e("DownloadManager", String.format("请求下载文件-->超时%s发现ConnectTimeoutException, 错误次数:%d", task.title,
						task.errorCount), e);
				task.state = DownloadTask.DOWNLOAD_ERROR;
				handler.sendMessage(buildMessage(-4, task));
			} catch (IOException e) {
				handleError(e, task);
			} catch (Exception e) {
				handleError(e, task);
			}
		}

		//处理异常
		private void handleError(Exception e, DownloadTask task) {
			// When cancelTask or release flagged the task, the exception is the expected result of
			// the aborted connection and is reported as cleared, not as an error.
			if (task.cancelled) {//如果是关闭
				LogUtil.d("DownloadManager", "已经停止下载!");
				task.state = DownloadTask.DOWNLOAD_CLEAR;
				handler.sendMessage(createMessage(task));
			} else { //记录错误次数
				// errorCount only feeds the log message; it is never checked as a limit.
				task.errorCount++;
				LogUtil.e("DownloadManager",
						String.format("请求下载文件%s发现IOExcetion, 错误次数:%d", task.title, task.errorCount), e);
				//处理异常,如果还有网络,那么就不还回,否则还回队列
				if (shouldRetry(task)) {
					//错误信息
					task.state = DownloadTask.DOWNLOAD_ERROR;
					handler.sendMessage(buildMessage(-2, task));
				} else {
					task.state = DownloadTask.DOWNLOAD_ERROR;
					handler.sendMessage(buildMessage(-3, task));
				}
			}
		}

		//网络不可用时重新加入队列
		private boolean shouldRetry(DownloadTask task) {
			if (NetworkUtil.isNetworkAvailable(context,false)) {// 网络可用则不重新入队,否则重新加入队列
				return false;
			} else {
				// Called on the download thread; enqueue's scheduleNext then sees no network and
				// cancels pending start messages, and the receiver restarts later.
				enqueue(task);
				return true;
			}
		}

		//写入响应数据到临时文件,完成后重命名并校验安装包
		private void writeResponse(HttpResponse response, DownloadTask task, File tempFile,
				File dstFile) {
			HttpEntity entity = response.getEntity();
			FileOutputStream output = null;
			InputStream input = null;

			try {
				// Total size is the bytes still to come plus those already on disk: a 206 reply of
				// 15000 bytes after 5000 resumed gives 20000.
				task.size = entity.getContentLength() + task.progress;
				// Opened in append mode so a resumed download continues after the bytes already
				// saved; after a 200 restart the temp file was deleted, so this starts a new one.
				output = new FileOutputStream(tempFile, true);
				input = entity.getContent();

				int len = 0;
				byte[] buffer = new byte[1024 * 100];
				
				// The cancel flag is checked before each read, so a cancel without a connection
				// shutdown stops after the current buffer.
				while (!task.cancelled && (len = input.read(buffer)) != -1) {
					try {
						output.write(buffer, 0, len);
					} catch (IOException e) {
						//空间不足
						task.state = DownloadTask.DOWNLOAD_ERROR;
						// Any write failure is reported as -5, the no-space text; the loop stops
						// and the partial temp file stays for a later resume.
						handler.sendMessage(buildMessage(-5, task));
						break;
					}
					task.progress += len;
					// Example: 10000 of 20000 bytes gives 10000*100/20000 = 50.
					task.percent = (int) (task.progress * 100 / task.size);

					task.state = DownloadTask.DOWNLOAD_PROGRESS;
					// A message is posted for every buffer of up to 100 KB; dispatchMessage
					// throttles only the notification, not the listener calls.
					handler.sendMessage(createMessage(task));
				}

				LogUtil.logFormat("DownloadManager", "size=%d, progress=%d", task.size, task.progress);

				// Done once every expected byte is counted; the file only becomes final after it
				// is renamed and parsed as a package.
				if (task.progress >= task.size) {//完成
					tempFile.renameTo(dstFile);

					PackageManager pm = context.getPackageManager();
					PackageInfo packageInfo = null;
					try {
						packageInfo = pm.getPackageArchiveInfo(dstFile.getAbsolutePath(), 0);
					} catch (Exception e) {
					}

					// A file that PackageManager cannot read as an archive is deleted and reported
					// as -6, so a bad file never stays under the final name.
					if (packageInfo == null) {
						LogUtil.d("DownloadManager", "解析包出错");
						// 解析包出错
						dstFile.delete();
						// 错误信息
						task.state = DownloadTask.DOWNLOAD_ERROR;

						Message msg = buildMessage(-6, task);
						handler.sendMessage(msg);
					} else {
						//发送完成消息
						task.state = DownloadTask.DOWNLOAD_COMPLETED;
						
						Message msg = createMessage(task);
						//设置返回路径
						msg.getData().putString("path", dstFile.getAbsolutePath());
						handler.sendMessage(msg);
					}
				} else {//停止,如果是停止
					// A loop that ended short without a cancel flag posts nothing, so the task
					// simply ends and the next one is scheduled.
					if (task.cancelled) {
						task.state = DownloadTask.DOWNLOAD_CLEAR;
						handler.sendMessage(createMessage(task));
					}
				}
			} catch (IOException e) {
				handleError(e, task);
			} catch (Exception e) {
				handleError(e, task);
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						// ignore...
					}
				}

				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						// ignore...
					}
				}
			}
		}
	}

	/**
	 * 创建消息
	 * 
	 * @param task
	 * @return
	 */
	private Message createMessage(DownloadTask task) {
		// Code 0 marks a plain state change; only error paths pass a nonzero code.
		return buildMessage(0, task);
	}

	/**
	 * 构建Message信息
	 * 
	 * @param errorCode
	 * @param task
	 * @return
	 */
	private Message buildMessage(int errorCode, DownloadTask task) {
		Message msg = new Message();
		msg.what = 123;
		// arg1 always holds the task state and arg2 the error code; the bundle snapshots the task
		// fields at this moment, so later changes by the download thread do not affect a posted
		// message.
		msg.arg1 = task.state;
		msg.arg2 = errorCode;
		
		Bundle bundle = new Bundle();
		bundle.putInt("percent", task.percent);
		bundle.putLong("size", task.size);
		bundle.putLong("progress", task.progress);
		bundle.putString("url", task.url);
		bundle.putString("name", task.packageName);
		bundle.putString("title", task.title);
		bundle.putString("version", task.version);
		bundle.putInt("id", task.id);

		msg.setData(bundle);
		return msg;
	}

	private boolean isDownloading() {
		// A task flagged cancelled counts as not downloading, so a new task may be scheduled while
		// the cancelled one winds down.
		return downloadThread != null && downloadThread.currentTask != null
				&& !downloadThread.currentTask.cancelled;
	}

	/**
	 * 构建文件名
	 * 
	 * @param pkg
	 * @param versionCode
	 * @return
	 */
	public static String buildFileName(String pkg, String versionCode) {
		StringBuilder fileBuilder = new StringBuilder();
		final String append = "apk";
		fileBuilder.append(pkg);
		if (!DeviceIdUtil.isEmpty(versionCode)) {
			fileBuilder.append("@").append(versionCode);
		}
		fileBuilder.append(".").append(append);
		return fileBuilder.toString();
	}

	/**
	 * All callbacks run on the manager's handler thread; url and name identify the task, where
	 * name is its package name.
	 */
	public static interface DownloadListener {
		/**
		 * 下载开始
		 * @param url
		 * @param name
		 * @param size
		 * @param progress
		 * @param percent
		 */
		void onDownloadStarted(String url, String name, long size, long progress, int percent);
		/**
		 * 下载进度
		 * @param url
		 * @param name
		 * @param size
		 * @param progress
		 * @param percent
		 */
		void onDownloadProgress(String url, String name, long size, long progress, int percent);
		/**
		 * 下载结束
		 * @param url
		 * @param name
		 * @param path
		 */
		void onDownloadCompleted(String url, String name, File path);
		/**
		 * 下载错误
		 * @param url
		 * @param name
		 */
		void onDownloadError(String url, String name);
		/**
		 * 下载取消
		 * @param url
		 * @param name
		 * @param size
		 * @param progress
		 */
		void onDownloadCanceled(String url, String name, long size, long progress);
		/**
		 * 等待下载
		 * @param url
		 * @param name
		 */
		void onDownloadWaiting(String url, String name);
		/**
		 * 正在停止下载
		 * @param url
		 * @param name
		 */
		void onDownloadStopping(String url, String name);
	}

	public static class DownloadTask implements Cloneable {
		/**
		 * These values travel in Message.arg1 and pick the branch in dispatchMessage and
		 * buildNotification.
		 */
		public static final int DOWNLOAD_ERROR = 6;
		public static final int DOWNLOAD_WAITING = 0;
		public static final int DOWNLOAD_STARTED = 1;
		public static final int DOWNLOAD_PROGRESS = 2;
		public static final int DOWNLOAD_COMPLETED = 3;
		public static final int DOWNLOAD_STOPPING = 4;
		public static final int DOWNLOAD_CLEAR = 5;

		public int percent;// 进度0~100
		public long size; // 总字节数
		public long progress; // 已下载字节数
		public int state; // 下载状态

		// 下载地址
		public String url;
		// 包名,不带版本号
		public String packageName;
		// 应用名称
		public String title;
		
		// 内部ID,发送消息用
		public int id;
		
		//版本代码
		public String version;

		/**
		 * Set only while a request runs and cleared after a normal finish, so cancelTask shuts
		 * down a connection only when one exists.
		 */
		HttpClient httpClient;
		/**
		 * Written from the main thread and read in the download loop, hence volatile.
		 */
		volatile boolean cancelled;
		int errorCount;// 错误次数

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return copy();
		}

		private DownloadTask(String baseUrl, String pkg, String title, String versionCode) {
			// The id serves as the notification id and the completed PendingIntent request code;
			// it comes from a time-seeded random number offset by 1000.
			this.id = new Random(System.currentTimeMillis()).nextInt() + 1000;
			this.size = 0;
			this.progress = 0;
			this.cancelled = false;
			this.errorCount = 0;
			this.url = baseUrl;
			this.packageName = pkg;
			this.title = title;
			this.version = versionCode;
		}
		
		protected DownloadTask copy() {
			try {
				// Cloneable is implemented, so this is a shallow field copy; the catch and null
				// return are not reached in practice.
				return (DownloadTask) super.clone();
			} catch (CloneNotSupportedException e) {
				LogUtil.logException("DownloadManager", "", e);
			}
			return null;
		}
	}
}
