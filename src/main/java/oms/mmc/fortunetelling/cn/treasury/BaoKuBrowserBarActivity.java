/*
 * Shows a web page for one app under a header row (icon, title, message, install button, download
 * progress) that tracks that app's download and install state. onCreate reads the AppInfo extra,
 * wraps it in an AppInfoState and gives it to a BaoKuInfoController. The controller binds the
 * download service and calls onDataChanged whenever a download or package event changes the item's
 * code, and onDataChanged redraws the header. The install button goes through performAction, which
 * picks start, cancel or launch from that same code. The icon is fetched on a worker thread, and
 * the page URL comes from the intent data.
 */
package oms.mmc.fortunetelling.cn.treasury;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActionBarActivity;
import oms.mmc.fortunetelling.cn.treasury.baoku.ApkInstaller;
import oms.mmc.fortunetelling.cn.treasury.baoku.AppInfo;
import oms.mmc.fortunetelling.cn.treasury.baoku.AppInfoState;
import oms.mmc.fortunetelling.cn.treasury.baoku.BaoKuInfoController;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

@TargetApi(7) public class BaoKuBrowserBarActivity extends BaseMMCActionBarActivity
  implements View.OnClickListener, BaoKuInfoController.RefreshListener
{
  private ImageView iconImage;
  private TextView titleText;
  private TextView messageText;
  private Button installButton;
  private TextView downloadWaitText;
  private View progressLayout;
  private ProgressBar downloadProgressBar;
  private TextView downloadProgressText;
  /**
   * The single item shown here: the controller writes its code and count, and onDataChanged and
   * performAction read them back.
   */
  private AppInfoState appItem;
  private BaoKuInfoController controller;
  private ProgressBar progressBar;
  private WebView webView;

  protected void onCreate(Bundle paramBundle)
  {
    setTopBarVisible(false);
    setBottomBarVisible(false);
    super.onCreate(paramBundle);
    AppInfo localAppInfo = (AppInfo)getIntent().getParcelableExtra("appinfo");
    // Without the extra there is nothing to show, so the activity closes before the controller or
    // views exist; onDestroy then finds a null controller.
    if (localAppInfo == null)
    {
      LogUtil.e("WebBrowserActivity", "app info is null!");
      finish();
      return;
    }
    this.appItem = new AppInfoState(localAppInfo);
    this.controller = new BaoKuInfoController(this, this);
    // syncItems returns at once while the controller's binder is still null, which it is until the
    // service connection callback runs; that callback calls refresh, which syncs the items added
    // here.
    List<AppInfoState> localArrayList = new ArrayList<>();
    localArrayList.add(this.appItem);
    this.controller.syncItems(localArrayList);
    this.controller.addItems(localArrayList);
    setTopBarVisible(false);
    setContentView(R.layout.china_baoku_activity_webbrowser);
    initViews();
    // Any exception from the action bar setup is swallowed, so the screen still opens without an
    // up arrow instead of crashing.
    try
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  protected void onResume()
  {
    super.onResume();
    // Re-attaches the download listener and resyncs the item, catching changes made while the
    // screen was paused.
    this.controller.onResume();
  }

  protected void onPause()
  {
    super.onPause();
    // Detaches the download listener so background progress no longer redraws a paused screen.
    this.controller.onPause();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // the controller is missing when onCreate finished early
    if (this.controller != null)
      this.controller.onDestroy();
  }

  public void onBackPressed()
  {
    // Back walks the page history first and closes the activity only when there is no page left to
    // return to.
    if (this.webView.canGoBack())
    {
      this.webView.goBack();
      return;
    }
    finish();
  }

  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // Only the menu item with this id closes the screen; every other item goes to the base class.
    if (paramMenuItem.getItemId() == 16908332)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }

  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.baoku_item_install_btn)
      performAction(this.appItem);
  }

  @Override
  protected void initTitle(TextView paramTextView)
  {
    // The title is replaced only when the view already holds non-empty text; an empty title view
    // is left as it is.
    if (DeviceIdUtil.isEmpty(paramTextView.getText().toString()))
      return;
    paramTextView.setText(this.appItem.getAppInfo().getTitle());
  }

  private void performAction(AppInfoState paramAppInfoState)
  {
    if (paramAppInfoState == null)
      return;
    // The state code chooses the action. 0 starts a download, 1 and 2 cancel the running task
    // through pauseDownload, and 3 launches the installed app. 4 and any other code do nothing,
    // which matches the disabled button onDataChanged shows for 4.
    switch (paramAppInfoState.getCode())
    {
    case 0:
      this.controller.startDownload(paramAppInfoState);
      break;
    case 1:
    case 2:
      this.controller.pauseDownload(paramAppInfoState);
      break;
    case 3:
      ApkInstaller.launchApp(this, paramAppInfoState.getAppInfo().getPackageName());
      break;
    default:
      break;
    }
  }

  private void initViews()
  {
    this.progressBar = ((ProgressBar)findViewById(R.id.web_progressbar));
    this.webView = ((WebView)findViewById(R.id.layout_webview));
    this.iconImage = ((ImageView)findViewById(R.id.baoku_item_icon_img));
    this.titleText = ((TextView)findViewById(R.id.baoku_item_title_text));
    this.messageText = ((TextView)findViewById(R.id.baoku_item_message_text));
    this.installButton = ((Button)findViewById(R.id.baoku_item_install_btn));
    this.downloadWaitText = ((TextView)findViewById(R.id.baoku_item_download_wait_text));
    this.progressLayout = findViewById(R.id.baoku_item_progress_layout);
    this.downloadProgressBar = ((ProgressBar)findViewById(R.id.baoku_item_download_progressbar));
    this.downloadProgressText = ((TextView)findViewById(R.id.baoku_item_download_progress_text));
    this.webView.getSettings().setCacheMode(2);
    // Returning true consumes long presses before the web view can handle them itself.
    this.webView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View paramView)
      {
        return true;
      }
    });
    this.installButton.setOnClickListener(this);
    AppInfo localAppInfo = this.appItem.getAppInfo();
    // Draws the header from the current state before any service callback arrives.
    onDataChanged();
    final String str = localAppInfo.getIconUrl();
    loadIcon(str);
    setupWebView();
  }

  /**
   * The default icon stays when the URL is malformed, the connection fails or the stream does not
   * decode, because MalformedURLException is an IOException and every IOException is swallowed
   * below.
   */
  private void loadIcon(final String paramString)
  {
    this.iconImage.setImageResource(R.drawable.china_baoku_default_icon);
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          URL localURL = new URL(paramString);
          InputStream localInputStream = null;
          try
          {
            localInputStream = localURL.openConnection().getInputStream();
            final Bitmap localBitmap = BitmapFactory.decodeStream(new BufferedInputStream(localInputStream));
            if (localBitmap == null)
              return;
            // The bitmap is dropped if the activity started finishing while the download was
            // running.
            if (BaoKuBrowserBarActivity.this.isFinishing())
              return;
            // Views may only be touched on the UI thread, so the decoded bitmap is handed over
            // through runOnUiThread.
            BaoKuBrowserBarActivity.this.runOnUiThread(new Runnable()
            {
              public void run()
              {
                BaoKuBrowserBarActivity.this.iconImage.setImageBitmap(localBitmap);
              }
            });
            return;
          }
          finally
          {
            // The stream is closed on the early returns above as well.
            if (localInputStream != null)
              localInputStream.close();
          }
        }
        catch (IOException localIOException)
        {
        }
      }
    }).start();
  }

  private void setupWebView()
  {
    final WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSupportZoom(true);
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    if (Build.VERSION.SDK_INT >= 7)
    {
      // The anonymous wrapper keeps the setLoadWithOverviewMode call behind the SDK check.
      new Object()
      {
        public void setOverviewMode(boolean paramAnonymousBoolean)
        {
          localWebSettings.setLoadWithOverviewMode(paramAnonymousBoolean);
        }
      }
      .setOverviewMode(true);
    }
    localWebSettings.setCacheMode(1);
    // Each alert, confirm and prompt is accepted at once without showing a dialog, so page scripts
    // never wait for the user.
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      public boolean onJsAlert(WebView paramAnonymousWebView, String paramAnonymousString1, String paramAnonymousString2, JsResult paramAnonymousJsResult)
      {
        paramAnonymousJsResult.confirm();
        return true;
      }

      public boolean onJsConfirm(WebView paramAnonymousWebView, String paramAnonymousString1, String paramAnonymousString2, JsResult paramAnonymousJsResult)
      {
        paramAnonymousJsResult.confirm();
        return true;
      }

      public boolean onJsPrompt(WebView paramAnonymousWebView, String paramAnonymousString1, String paramAnonymousString2, String paramAnonymousString3, JsPromptResult paramAnonymousJsPromptResult)
      {
        paramAnonymousJsPromptResult.confirm();
        return true;
      }

      public void onProgressChanged(WebView paramAnonymousWebView, int paramAnonymousInt)
      {
        // Activity.setProgress takes 0 to 10000, so the page's 0 to 100 percent is scaled by 100;
        // for example 45 becomes 4500.
        BaoKuBrowserBarActivity.this.setProgress(100 * paramAnonymousInt);
        // At 100 the thin bar is hidden; any lower value shows it again and sets its level.
        if (paramAnonymousInt == 100)
        {
          BaoKuBrowserBarActivity.this.progressBar.setVisibility(View.GONE);
          return;
        }
        BaoKuBrowserBarActivity.this.progressBar.setVisibility(View.VISIBLE);
        BaoKuBrowserBarActivity.this.progressBar.setProgress(paramAnonymousInt);
      }
    });
    this.webView.setWebViewClient(new WebViewClient()
    {
      // Links are loaded in this same web view instead of being handed to another app.
      public boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString)
      {
        paramAnonymousWebView.loadUrl(paramAnonymousString);
        return true;
      }
    });
    // The caller must set the intent data, because toString is called on it directly; an empty URL
    // loads nothing.
    String str = getIntent().getData().toString();
    LogUtil.d("WebBrowserActivity", "url = " + str);
    if (!DeviceIdUtil.isEmpty(str))
    {
      this.webView.loadUrl(str);
      return;
    }
  }

  @Override
  public void onDataChanged()
  {
    AppInfoState localAppInfoState = this.appItem;
    if (localAppInfoState == null)
      return;
    AppInfo localAppInfo = localAppInfoState.getAppInfo();
    if (localAppInfo == null)
      return;
    this.titleText.setText(localAppInfo.getTitle());
    String str;
    // With no message the default message is shown; otherwise the message is placed into the
    // format string.
    if (DeviceIdUtil.isEmpty(localAppInfo.getMessage()))
      str = localAppInfo.getDefaultMessage();
    else
      str = getString(R.string.china_baoku_message_format, localAppInfo.getMessage());
    this.messageText.setVisibility(View.GONE);
    this.downloadWaitText.setVisibility(View.GONE);
    this.progressLayout.setVisibility(View.GONE);
    this.installButton.setEnabled(true);
    this.messageText.setText(str);
    if (localAppInfoState.getEnabled())
      this.installButton.setText(R.string.china_baoku_state_update);
    switch (localAppInfoState.getCode())
    {
    case 0:
      this.installButton.setText(R.string.china_baoku_state_uninstall);
      this.messageText.setVisibility(View.VISIBLE);
      break;
    case 1:
      this.installButton.setText(R.string.china_baoku_state_installing);
      this.progressLayout.setVisibility(View.VISIBLE);
      // Count holds the percent from 0 to 100, as stored by the controller's start and progress
      // callbacks.
      this.downloadProgressBar.setProgress(localAppInfoState.getCount());
      this.downloadProgressText.setText(String.format("", Integer.valueOf(localAppInfoState.getCount())));
      break;
    case 2:
      this.installButton.setText(R.string.china_baoku_state_installing);
      this.downloadWaitText.setVisibility(View.VISIBLE);
      break;
    case 3:
      this.installButton.setText(R.string.china_baoku_state_installed);
      this.messageText.setVisibility(View.VISIBLE);
      break;
    // Case 4 disables the button, and performAction ignores this code as well, so nothing can be
    // started while the task is stopping.
    case 4:
      this.installButton.setText(R.string.china_baoku_state_uninstall);
      this.installButton.setEnabled(false);
      this.messageText.setVisibility(View.VISIBLE);
      this.messageText.setText(R.string.china_baoku_message_info_stopping);
      break;
    default:
      break;
    }
  }
}
