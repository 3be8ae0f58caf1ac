/*
 * A background service that owns one lazily created DownloadManager2 and shares it with bound
 * clients through ServiceBinder. A started intent either queues a download or, when it names a
 * package, launches that app or else opens the installer for a downloaded file at a given path. On
 * destroy the manager is released only when it holds no tasks.
 */
package oms.mmc.fortunetelling.cn.treasury;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;

import oms.mmc.fortunetelling.cn.treasury.baoku.ApkInstaller;
import oms.mmc.fortunetelling.cn.treasury.baoku.DownloadManager2;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

public class BaoKuService extends Service
{
  private DownloadManager2 downloadManager;

  public void onCreate()
  {
    super.onCreate();
    LogUtil.d("", "bao ku service on create...");
  }

  @Deprecated
  public void onStart(Intent intent, int startId)
  {
    if (intent == null)
    {
      return;
    }
    String action = intent.getAction();
    // A download action queues a task from the url, name, title and version extras, and handling
    // ends here.
    if ((action != null) && (action.equals("oms.mmc.fortunetelling.cn.treasury.action.download")))
    {
      String url = intent.getStringExtra("url");
      String pkg = intent.getStringExtra("name");
      String title = intent.getStringExtra("title");
      String version = intent.getStringExtra("version");
      getDownloadManager().addTask(url, pkg, title, version);
      return;
    }
    String packageName = intent.getStringExtra("package");
    if (DeviceIdUtil.isEmpty(packageName))
      return;
    // Otherwise the intent names a package: it is launched if a launch intent exists, and if not,
    // the file at the path extra is offered for install.
    Intent activityIntent = ApkInstaller.getLaunchIntent(this, packageName);
    if (activityIntent == null)
    {
      // not launchable: fall back to installing the downloaded file
      String path = intent.getStringExtra("path");
      if (!DeviceIdUtil.isEmpty(path))
      {
        File file = new File(path);
        if (file.exists())
          activityIntent = ApkInstaller.getInstallIntent(this, file);
      }
    }
    if (activityIntent != null)
      startActivity(activityIntent);
  }

  public void onDestroy()
  {
    super.onDestroy();
    LogUtil.d("", "service is on destroy");
    // The manager is kept when none was ever created or when tasks remain.
    if ((this.downloadManager == null) || (this.downloadManager.getTaskCount() > 0))
      return;
    LogUtil.d("", "当前任务为空");
    this.downloadManager.release();
  }

  public IBinder onBind(Intent intent)
  {
    return new ServiceBinder(this);
  }

  /**
   * Created on first use by either onStart or a bound client, so both share the same instance
   * afterwards.
   */
  protected DownloadManager2 getDownloadManager()
  {
    if (this.downloadManager == null)
    {
      LogUtil.d("", "正在创建一个DownloadManager");
      this.downloadManager = new DownloadManager2(this);
    }
    return this.downloadManager;
  }

  /**
   * Returned on every bind. A client reaches the service's manager through it, and casting the
   * IBinder to this class works only for a client in the same process.
   */
  public static class ServiceBinder extends Binder
  {
    final BaoKuService service;

    public ServiceBinder(BaoKuService service)
    {
      this.service = service;
    }

    public DownloadManager2 getDownloadManager()
    {
      return this.service.getDownloadManager();
    }
  }
}
