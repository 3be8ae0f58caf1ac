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
  public void onStart(Intent paramIntent, int paramInt)
  {
    if (paramIntent == null)
    {
      return;
    }
    String str1 = paramIntent.getAction();
    if ((str1 != null) && (str1.equals("oms.mmc.fortunetelling.cn.treasury.action.download")))
    {
      String str5 = paramIntent.getStringExtra("url");
      String str6 = paramIntent.getStringExtra("name");
      String str7 = paramIntent.getStringExtra("title");
      String str8 = paramIntent.getStringExtra("version");
      getDownloadManager().addTask(str5, str6, str7, str8);
      return;
    }
    String str2 = paramIntent.getStringExtra("package");
    if (DeviceIdUtil.isEmpty(str2))
      return;
    Intent localIntent = ApkInstaller.getLaunchIntent(this, str2);
    if (localIntent == null)
    {
      // not launchable: fall back to installing the downloaded file
      String str3 = paramIntent.getStringExtra("path");
      if (!DeviceIdUtil.isEmpty(str3))
      {
        File localFile = new File(str3);
        if (localFile.exists())
          localIntent = ApkInstaller.getInstallIntent(this, localFile);
      }
    }
    if (localIntent != null)
      startActivity(localIntent);
  }

  public void onDestroy()
  {
    super.onDestroy();
    LogUtil.d("", "service is on destroy");
    if ((this.downloadManager == null) || (this.downloadManager.getTaskCount() > 0))
      return;
    LogUtil.d("", "当前任务为空");
    this.downloadManager.release();
  }

  public IBinder onBind(Intent paramIntent)
  {
    return new ServiceBinder(this);
  }

  protected DownloadManager2 getDownloadManager()
  {
    if (this.downloadManager == null)
    {
      LogUtil.d("", "正在创建一个DownloadManager");
      this.downloadManager = new DownloadManager2(this);
    }
    return this.downloadManager;
  }

  public static class ServiceBinder extends Binder
  {
    final BaoKuService service;

    public ServiceBinder(BaoKuService paramBaoKuService)
    {
      this.service = paramBaoKuService;
    }

    public DownloadManager2 getDownloadManager()
    {
      return this.service.getDownloadManager();
    }
  }
}
