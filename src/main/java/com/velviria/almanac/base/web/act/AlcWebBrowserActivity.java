package com.velviria.almanac.base.web.act;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.velviria.almanac.util.analytics.UrlUtils;

import oms.mmc.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.web.WebIntentParams;

/**
 * 应用内网页：地址取自 ext_data，标题取自 ext_data_2（路由 /base/activity/web）；只带时间 ext_data_3、
 * 没有地址时打开运势页。
 */
@Route(path = "/base/activity/web")
public class AlcWebBrowserActivity extends WebBrowserActivity {

    /** 页面是否在前台栈中（推送据此决定是广播给已开的页面还是新开页面）。 */
    public static boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getParcelableExtra("com_velviria_web_intent_params") == null) {
            WebIntentParams params = new WebIntentParams();
            String url = intent.getStringExtra("ext_data");
            if (url == null && intent.hasExtra("ext_data_3")) {
                url = UrlUtils.buildFortuneUrl(this);
            }
            params.setUrl(url);
            params.setTitle(intent.getStringExtra("ext_data_2"));
            intent.putExtra("com_velviria_web_intent_params", params);
        }
        isRunning = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachFragment(WebIntentParams params) {
        fragment = AlcWebBrowserFragment.create(params);
        addFragment(R.id.com_velviria_frame_container, fragment);
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }
}
