/*
 * Pages through a remote app list for one keyword, fetching one page per call and tracking whether
 * more pages remain. loadNextPage advances the page counter, and fetchPage builds a request whose
 * data parameter is the Base64 of the keyword followed by the page number, which AppListParser
 * then parses. markInstalled is a separate static helper that flags entries of a map keyed by
 * package name as installed or updatable.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oms.mmc.codec.Base64Util;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

import org.xmlpull.v1.XmlPullParserException;

public class AppListLoader
{
  private boolean hasMore = true;
  private final String keyword;
  private boolean loading = false;
  /**
   * -1 means nothing has been loaded yet; loadNextPage lifts it to 0 and then to 1 before the
   * first fetch.
   */
  private int page = -1;

  public AppListLoader(String paramString)
  {
    this.keyword = paramString;
  }

  public void reset()
  {
    this.loading = false;
    this.hasMore = true;
    this.page = -1;
  }

  public List<AppInfo> loadNextPage()
  {
    // From the reset value -1 this sets 0, and the increment below requests page 1; after page 1
    // succeeds, the next call requests page 2.
    if (this.page < 0)
      this.page = 0;
    if (this.hasMore)
    {
      this.page = (1 + this.page);
      return fetchPage(this.keyword, this.page);
    }
    // Null comes back both when paging has ended and when a fetch fails. After an IOException
    // hasMore stays true, and after a parse error it turns false.
    return null;
  }

  private List<AppInfo> fetchPage(String paramString1, int paramInt)
  {
    this.loading = true;
    LogUtil.d("", "" + paramInt);
    // The data value encodes the keyword with the page number appended directly; for example
    // keyword "a" and page 2 encode "a2".
    String str = "http://wap.pluginstore.example/wallpaper/newwap/data.php?softid=zhPluginList&channel=lingjimiaosuan_gm&data=" + Base64Util.encode(paramString1 + "" + paramInt);
    List<AppInfo> localList;
    try
    {
      localList = fetchApps(str);
    }
    catch (IOException localIOException)
    {
      LogUtil.e("", "IOException--->", localIOException);
      // the page can be retried
      this.page = (-1 + this.page);
      localList = null;
    }
    catch (XmlPullParserException localXmlPullParserException)
    {
      LogUtil.e("", "XmlPullParserException-->", localXmlPullParserException);
      // A parse error ends paging until reset is called.
      this.hasMore = false;
      localList = null;
    }
    this.loading = false;
    return localList;
  }

  public boolean hasMore()
  {
    return this.hasMore;
  }

  public boolean isLoading()
  {
    return this.loading;
  }

  private List<AppInfo> fetchApps(String paramString)
    throws IOException, XmlPullParserException
  {
    return AppListParser.parse(paramString);
  }

  public static String buildDownloadUrl(String paramString)
  {
    // An empty id yields the base URL with an empty data value.
    if (DeviceIdUtil.isEmpty(paramString))
      return "https://wap.pluginstore.example/wallpaper/newwap/data.php?softid=zhPluginDownload&channel=lingjimiaosuan_gm&data=";
    return "https://wap.pluginstore.example/wallpaper/newwap/data.php?softid=zhPluginDownload&channel=lingjimiaosuan_gm&data=" + Base64Util.encode(paramString);
  }

  /**
   * For each installed package that is also a key in the map, sets code 3, and sets enabled when
   * the offered versionCode is higher than the installed one. For example offered 12 over
   * installed 10 marks it updatable, and 10 over 10 does not. Entries that are not installed, and
   * the enabled flag when no update exists, are left unchanged, so callers reset them first.
   */
  public static void markInstalled(Context paramContext, Map<String, AppInfoState> paramMap)
  {
    Iterator localIterator = ApkInstaller.getInstalledPackages(paramContext).iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      PackageInfo localPackageInfo = (PackageInfo)localIterator.next();
      String str = localPackageInfo.packageName;
      if (!paramMap.containsKey(str))
        continue;
      LogUtil.d("", "找到已安装的应用:" + localPackageInfo.packageName);
      AppInfoState localAppInfoState = (AppInfoState)paramMap.get(str);
      localAppInfoState.setCode(3);
      // a newer version is offered: mark it as updatable
      if (localAppInfoState.getAppInfo().getVersionCode() <= localPackageInfo.versionCode)
        continue;
      localAppInfoState.setEnabled(true);
    }
  }
}
