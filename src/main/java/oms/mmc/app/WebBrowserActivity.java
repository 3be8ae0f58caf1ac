/*
 * Hosts a WebBrowserFragment inside the MMC bar layout to show a page described by a
 * WebIntentParams extra. The static openers build those params and chain down to openWebPage,
 * which starts this activity or falls back to an external viewer. onCreate finishes early when the
 * intent, the params or their URL is missing; otherwise it stores the title and page type and
 * attaches the fragment. Results and back presses reach the fragment only when it implements
 * PayHandler, and getPayActivityClass picks the pay screen from the page type.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavan.pay.PayActivity;

import oms.mmc.R;
import oms.mmc.app.core.PayHandler;
import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.app.fragment.WebBrowserFragment;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.util.LogUtil;
import oms.mmc.util.WebUtil;
import oms.mmc.web.PayActivityProvider;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

/**
 * 内置浏览器，通过openWebPage等静态方法打开
 */
public class WebBrowserActivity extends BaseMMCFragmentActivity implements PayActivityProvider {




    public static final String TAG = MMCPayActivity.class.getSimpleName();

    protected WebBrowserFragment fragment;

    /**
     * Holds the params' title, not the URL, and initTitle writes it into the top bar when it is
     * non-empty.
     */
    protected String url;

    /**
     * A value of 1 selects MMCPayActivity in getPayActivityClass; any other value goes through the
     * reflection lookup.
     */
    protected int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null == intent) {
            LogUtil.log(TAG, "intent 必须不能为空");
            finish();
            return;
        }
        // openWebPage writes the params under this same key, so the two places must keep it in
        // step.
        WebIntentParams params = intent.getParcelableExtra("com_velviria_web_intent_params");
        if (null == params) {
            LogUtil.log(TAG, "WebIntentParams 必须不能为空");
            finish();

            return;
        }

        if (TextUtils.isEmpty(params.getUrl())) {
            LogUtil.log(TAG, "Url不能为空");
            getHostActivity().finish();
            return;
        }
        url=params.getTitle();
        pageType=params.getPageType();
        setContentView(R.layout.com_velviria_frame_layout);

        setTopBarVisible(false);
        setBottomBarVisible(false);
        attachFragment(params);

    }

    protected void attachFragment(WebIntentParams params) {

        fragment = WebBrowserFragment.newInstance(params);
        addFragment(R.id.com_velviria_frame_container, fragment);
    }



    protected boolean hasPayFragment() {
        return fragment != null && fragment instanceof PayHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment only when it is a PayHandler; otherwise nothing handles them
        // here.
        if (hasPayFragment()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back, and a true result keeps the activity
        // open.
        if (hasPayFragment() && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initTopBar(MMCTopBarView topBarView) {
        Intent intent = getIntent();
        // -1 is the no-value default and leaves the top bar's own layout in place.
        int topBarViewLayout = intent.getIntExtra("topbarview_layout", -1);
        if (topBarViewLayout != -1) {
            topBarView.setLayout(topBarViewLayout);
        }
    }

    @Override
    protected void bindBackButton(Button btnBack) {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initTitle(TextView titleView) {
        if (!TextUtils.isEmpty(url)) {
            titleView.setText(url);
        }
    }

    @Override
    protected void initRightButton(Button btnRight) {
        // Text and a reload listener are set, but the last step hides the button, so it has no
        // effect unless something makes it visible again.
        btnRight.setText(R.string.oms_mmc_web_refresh_text);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPayFragment()) {
                    fragment.reload();
                }
            }
        });
        btnRight.setVisibility(View.GONE);
    }

    /**
     * Open url with default title
     */
    @Deprecated
    public static void openUrl(Context context, String url) {
        openUrlWithTitle(context, url, "");
    }

    /**
     * Open url with specify title
     *
     * @param title   web title
     */
    public static void openUrlWithTitle(Context context, String url, String title) {
        openUrlWithOptions(context, url, title, null);
    }

    /**
     * Open url with options
     */
    public static void openUrlWithOptions(Context context, String url, String title, String topBarViewLayoutUniqueId) {
        WebIntentParams params = new WebIntentParams();
        params.setUrl(url);
        params.setTopBarViewLayoutUniqueId(topBarViewLayoutUniqueId);
        params.setTitle(title);
        openWebPage(context, params);
    }

    /**
     * Open web page
     */
    public static void openWebPage(Context context, WebIntentParams params) {
        // An empty or null URL makes the call a silent no-op.
        if (!TextUtils.isEmpty(params.getUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            // Starting an activity from a non-Activity context, such as the application, requires
            // a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("com_velviria_web_intent_params", params);
            // A failed start, for example when the activity is not declared, is logged, and the
            // URL is handed to WebUtil.openExternal instead.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.logError("是否忘记在manifest里声明 <activity name=\"oms.mmc.app.WebBrowserActivity\" />", e);
                WebUtil.openExternal(context, params.getUrl());
            }
        }
    }


    @Override
    public Class<?> getPayActivityClass() {
        if(pageType== 1){
            return MMCPayActivity.class;
        }
       return  resolvePayClass();
    }

    private Class resolvePayClass() {
        // Class.forName checks that the pay class is present at run time; when it is absent, null
        // is returned.
        try {
            Class.forName("com.talvavan.pay.PayActivity");
            return  PayActivity.class;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
