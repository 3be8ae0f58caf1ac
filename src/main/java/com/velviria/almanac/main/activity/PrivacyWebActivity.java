/*
 * Shows the user agreement or the privacy policy in a WebView. The "index" extra (default 1) picks
 * the title and page: 1 for the agreement, any other value for the policy. The page address
 * carries the APP_NAME meta-data, and for the policy also COMPANY, both read via SystemInfo.
 * configureWebView applies the settings before loadUrl runs, so the first load already uses them.
 */
package com.velviria.almanac.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velviria.almanac.main.R;
import com.velviria.almanac.util.system.SystemInfo;

/**
 * 显示用户协议或隐私政策的网页
 *
 */
public class PrivacyWebActivity extends AppCompatActivity {

    /**
     * Read from the "index" extra in onCreate; only the value 1 selects the user agreement.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_web_view);

        pageIndex = getIntent().getIntExtra("index",1);

        String appName = SystemInfo.getMetaData(this,"APP_NAME");
        String company = SystemInfo.getMetaData(this,"COMPANY");
        TextView tvTitle = (TextView) findViewById(R.id.EasyWeb_tvTitle);

        String contentUrl = "";

        if( pageIndex == 1){
            tvTitle.setText(R.string.privacy_user_agreement_title);
            contentUrl = "https://protocol.company.example/ljms/serve.html?app_name=" + appName;
        }else{
            contentUrl = "https://protocol.company.example/ljms/agreementdetail.html?app_name=" + appName + "&company=" + company;
            tvTitle.setText(R.string.privacy_policy_title);
        }

        findViewById(R.id.EasyWeb_ivBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.EasyWeb_webView);
        configureWebView(webView);

        // 加载一个网页
        webView.loadUrl(contentUrl);
    }


    /**
     * Enables JavaScript, DOM storage, database and app cache, turns on built-in pinch zoom with
     * the on-screen buttons hidden, and fits wide pages to the screen.
     */
    private void configureWebView(WebView webView2) {
        WebSettings settings = webView2.getSettings();

        // setMixedContentMode only exists from Lollipop on, hence the check. It keeps the page from
        // loading http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 不保存表单数据
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(true);

        // setDisplayZoomControls exists from API 11 on; together with setBuiltInZoomControls(true)
        // below, it keeps pinch zoom but hides the on-screen zoom buttons.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }

        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode lays the page out at its own viewport width
        // and opens it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);

    }
}
