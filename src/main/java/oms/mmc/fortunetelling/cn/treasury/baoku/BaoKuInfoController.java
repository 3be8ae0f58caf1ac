/*
 * Keeps a list of AppInfoState items in line with the download service and with package install
 * and removal broadcasts, and tells one RefreshListener after each change. The constructor
 * registers the package receiver and starts binding BaoKuService. Once connected, refresh derives
 * each item's code from the installed packages and the service's task list, and the download
 * listener updates codes as tasks run. The owner forwards onResume, onPause and onDestroy, and
 * onDestroy unregisters the receiver and unbinds. Codes follow the callbacks that set them: 1 on
 * start or progress, 2 on waiting, 4 on stopping, 3 on install, and 0 on completion, error, cancel
 * or removal.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oms.mmc.fortunetelling.cn.treasury.BaoKuService;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

public class BaoKuInfoController
{
  /**
   * Created by bindService and used again by unbindService; set to null in onDestroy.
   */
  private BinderConnection connection;
  /**
   * Null until onServiceConnected and again after a disconnect or onDestroy; every service call
   * checks it first.
   */
  private BaoKuService.ServiceBinder binder;
  private final Context context;
  private RefreshListener listener;
  BroadcastReceiver packageReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      // The data string has the form package:name, and the prefix is stripped before the lookup.
      String str1 = paramAnonymousIntent.getDataString();
      LogUtil.logFormat("BaoKuInfoController", "----->action=%s, package=%s", paramAnonymousIntent.getAction(), str1);
      if (DeviceIdUtil.isEmpty(str1))
        return;
      if (str1.startsWith("package:"))
        str1 = str1.substring("package:".length());
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(str1, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
      {
        LogUtil.d("BaoKuInfoController", "没有找到该应用");
        return;
      }
      // An install marks the item installed and flags it updatable while the offered version is
      // still higher than the installed one.
      if (paramAnonymousIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
      {
        localAppInfoState.setCode(3);
        PackageInfo localPackageInfo = ApkInstaller.getPackageInfo(paramAnonymousContext, str1);
        if (localAppInfoState.getAppInfo().getVersionCode() > localPackageInfo.versionCode)
          localAppInfoState.setEnabled(true);
        else
          localAppInfoState.setEnabled(false);
      }
      else if (paramAnonymousIntent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
      {
        localAppInfoState.setCode(0);
      }
      BaoKuInfoController.this.notifyListener();
    }
  };
  /**
   * A Vector, whose methods are each synchronized, shared by the receiver, the download callbacks
   * and the owner.
   */
  private final Vector<AppInfoState> items;
  /**
   * Each callback finds the item by the package name in its second string argument and ignores
   * tasks for packages that are not in items.
   */
  private DownloadManager2.DownloadListener downloadListener = new DownloadManager2.DownloadListener()
  {
    public void onDownloadProgress(String paramAnonymousString1, String paramAnonymousString2, long paramAnonymousLong1, long paramAnonymousLong2, int paramAnonymousInt)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      // refresh only every 7 percent or on completion
      if ((paramAnonymousInt - localAppInfoState.getCount() < 7) && (paramAnonymousInt != 100))
        return;
      // With a stored count of 20, reports of 21 to 26 are dropped and 27 is stored, becoming the
      // new baseline.
      localAppInfoState.setCode(1);
      localAppInfoState.setCount(paramAnonymousInt);
      BaoKuInfoController.this.notifyListener();
    }

    public void onDownloadStarted(String paramAnonymousString1, String paramAnonymousString2, long paramAnonymousLong1, long paramAnonymousLong2, int paramAnonymousInt)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      // Start stores the reported percent directly, which resets the baseline for the 7-point
      // threshold.
      localAppInfoState.setCode(1);
      localAppInfoState.setCount(paramAnonymousInt);
      BaoKuInfoController.this.notifyListener();
    }

    public void onDownloadCompleted(String paramAnonymousString1, String paramAnonymousString2, File paramAnonymousFile)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      // Completion, error and cancel all return the item to code 0; code 3 comes only from the
      // package-added broadcast or a later sync.
      localAppInfoState.setCode(0);
      BaoKuInfoController.this.notifyListener();
    }

    public void onDownloadError(String paramAnonymousString1, String paramAnonymousString2)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      localAppInfoState.setCode(0);
      BaoKuInfoController.this.notifyListener();
    }

    public void onDownloadCanceled(String paramAnonymousString1, String paramAnonymousString2, long paramAnonymousLong1, long paramAnonymousLong2)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      localAppInfoState.setCode(0);
      BaoKuInfoController.this.notifyListener();
    }

    public void onDownloadWaiting(String paramAnonymousString1, String paramAnonymousString2)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      localAppInfoState.setCode(2);
      BaoKuInfoController.this.notifyListener();
    }

    public void onDownloadStopping(String paramAnonymousString1, String paramAnonymousString2)
    {
      AppInfoState localAppInfoState = BaoKuInfoController.this.findItem(paramAnonymousString2, BaoKuInfoController.this.items);
      if (localAppInfoState == null)
        return;
      localAppInfoState.setCode(4);
      BaoKuInfoController.this.notifyListener();
    }
  };

  /**
   * Package broadcasts carry a package: data URI, so the filter needs that scheme to match them.
   * The binder stays null until the connection callback runs.
   */
  public BaoKuInfoController(Context paramContext, RefreshListener paramRefreshListener)
  {
    this.context = paramContext;
    this.listener = paramRefreshListener;
    this.items = new Vector();
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    localIntentFilter.addDataScheme("package");
    this.context.registerReceiver(this.packageReceiver, localIntentFilter);
    bindService();
  }

  /**
   * Re-adds the listener removed in onPause and resyncs, so changes missed while paused are picked
   * up.
   */
  public void onResume()
  {
    if (this.binder != null)
      this.binder.getDownloadManager().addListener(this.downloadListener);
    refresh();
  }

  public void onPause()
  {
    if (this.binder != null)
      this.binder.getDownloadManager().removeListener(this.downloadListener);
  }

  /**
   * Items are cleared last, so any callback that still arrives finds no match and notifies nobody.
   */
  public void onDestroy()
  {
    this.context.unregisterReceiver(this.packageReceiver);
    unbindService();
    this.binder = null;
    this.connection = null;
    this.items.clear();
  }

  /**
   * The items are not synced here; the caller syncs them first or relies on the next refresh.
   */
  public void addItems(List<AppInfoState> paramList)
  {
    this.items.addAll(paramList);
  }

  /**
   * Returns the live Vector itself, so changes made by the caller affect the controller's state.
   */
  public List<AppInfoState> getItems()
  {
    return this.items;
  }

  public void notifyListener()
  {
    if (this.listener == null)
      return;
    this.listener.onDataChanged();
  }

  /**
   * Does nothing until the service is bound. The task is keyed by the download URL built from the
   * app id, and pauseDownload builds the same URL to find it again.
   */
  public void startDownload(AppInfoState paramAppInfoState)
  {
    if (this.binder == null)
      return;
    String str1 = AppListLoader.buildDownloadUrl(paramAppInfoState.getAppInfo().getAppId());
    String str2 = paramAppInfoState.getAppInfo().getPackageName();
    String str3 = paramAppInfoState.getAppInfo().getTitle();
    String str4 = String.valueOf(paramAppInfoState.getAppInfo().getVersionCode());
    this.binder.getDownloadManager().addTask(str1, str2, str3, str4);
  }

  /**
   * Asks the manager to cancel the task with this URL instead of pausing it.
   */
  public void pauseDownload(AppInfoState paramAppInfoState)
  {
    if (this.binder == null)
      return;
    String str = AppListLoader.buildDownloadUrl(paramAppInfoState.getAppInfo().getAppId());
    this.binder.getDownloadManager().cancelTask(str);
  }

  /**
   * Linear search by package name that returns the first match, or null for an empty list or no
   * match.
   */
  public AppInfoState findItem(String paramString, List<AppInfoState> paramList)
  {
    if ((paramList == null) || (paramList.size() <= 0))
      return null;
    for (AppInfoState localAppInfoState : paramList)
    {
      if (localAppInfoState.getAppInfo().getPackageName().equals(paramString))
        return localAppInfoState;
    }
    return null;
  }

  /**
   * Called from onResume and from the connection callback.
   */
  public void refresh()
  {
    syncItems(this.items);
    notifyListener();
  }

  /**
   * Recomputes every item's code from scratch. Each item is reset to code 0 and count 0,
   * markInstalled sets 3 for installed packages, and a matching service task then overrides that
   * code. For example, an installed app whose task is in state 1 at 40 percent ends as code 1 with
   * count 40. Nothing changes when the controller is unbound or the list is empty.
   */
  public void syncItems(List<AppInfoState> paramList)
  {
    if ((this.binder == null) || (paramList == null) || (paramList.size() <= 0))
    {
      LogUtil.d("BaoKuInfoController", "binder == null");
      return;
    }
    Iterator localIterator = paramList.iterator();
    HashMap localHashMap = new HashMap();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        AppListLoader.markInstalled(this.context, localHashMap);
        // The break leads on to the task pass below; without a manager the codes set by
        // markInstalled stand.
        if ((this.binder != null) && (this.binder.getDownloadManager() != null))
          break;
        return;
      }
      AppInfoState localAppInfoState = (AppInfoState)localIterator.next();
      if (localAppInfoState == null)
        continue;
      localAppInfoState.setCode(0);
      localAppInfoState.setCount(0);
      AppInfo localAppInfo = localAppInfoState.getAppInfo();
      if (localAppInfo == null)
        continue;
      localHashMap.put(localAppInfo.getPackageName(), localAppInfoState);
    }
    // reflect the service's download tasks in the item states
    List localList = this.binder.getDownloadManager().getTasks();
    if ((paramList.size() <= 0) || (localList.size() <= 0))
    {
      LogUtil.d("BaoKuInfoController", "");
      return;
    }
    Iterator localIterator1 = localList.iterator();
    while (true)
    {
      if (!localIterator1.hasNext())
      {
        LogUtil.d("BaoKuInfoController", "");
        return;
      }
      DownloadManager2.DownloadTask localDownloadTask = (DownloadManager2.DownloadTask)localIterator1.next();
      if (!localHashMap.containsKey(localDownloadTask.packageName))
        continue;
      AppInfoState localAppInfoState1 = (AppInfoState)localHashMap.get(localDownloadTask.packageName);
      LogUtil.d("BaoKuInfoController", "当前列表存在下载任务");
      // Task states map to item codes: 0 becomes 2, 1 and 2 become 1 with the task's percent, and
      // 4 becomes 4. Any other state resets the item to 0, even when markInstalled had set 3.
      switch (localDownloadTask.state)
      {
      default:
        localAppInfoState1.setCode(0);
        break;
      case 0:
        localAppInfoState1.setCode(2);
        break;
      case 1:
      case 2:
        localAppInfoState1.setCode(1);
        localAppInfoState1.setCount(localDownloadTask.percent);
        break;
      case 4:
        localAppInfoState1.setCode(4);
      }
    }
  }

  private void bindService()
  {
    if (this.connection == null)
      this.connection = new BinderConnection();
    Intent localIntent = new Intent(this.context, BaoKuService.class);
    // Binding is asynchronous; the binder arrives later in BinderConnection.onServiceConnected.
    this.context.bindService(localIntent, this.connection, 1);
  }

  private void unbindService()
  {
    if (this.connection == null)
    {
      LogUtil.d("BaoKuInfoController", "mServiceConn == null:disconnect");
      return;
    }
    // The listener is removed while the binder is still usable, before the connection is dropped.
    if (this.binder != null)
      this.binder.getDownloadManager().removeListener(this.downloadListener);
    this.context.unbindService(this.connection);
  }

  private class BinderConnection
    implements ServiceConnection
  {
    private BinderConnection()
    {
    }

    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
      LogUtil.log("BaoKuInfoController", "------>service connected");
      BaoKuInfoController.this.binder = ((BaoKuService.ServiceBinder)paramIBinder);
      // refresh runs before the listener is added, so the first sync reflects the service's task
      // list before live callbacks begin.
      BaoKuInfoController.this.refresh();
      BaoKuInfoController.this.binder.getDownloadManager().addListener(BaoKuInfoController.this.downloadListener);
    }

    public void onServiceDisconnected(ComponentName paramComponentName)
    {
      LogUtil.log("BaoKuInfoController", "------>service disconnected");
      // Only the binder is cleared; the connection object is kept for unbindService.
      BaoKuInfoController.this.binder = null;
    }
  }

  /**
   * Called once per change, after the items have already been updated.
   */
  public static abstract interface RefreshListener
  {
    public abstract void onDataChanged();
  }
}
