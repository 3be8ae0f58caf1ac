/*
 * Controls the ad banner and the 择日 link inside a popup. refresh turns a secondary page number
 * into an ad slot key and asks AdCacheLoader for the ads under that key. It takes the first ad's
 * title, image and URL, then chooses which of the banner, the content row and the link are
 * visible. onClick later reads the title, targetUrl and extraParam that loadAd stored, so a banner
 * tap only does something after refresh has found an ad with a non-blank URL.
 */
package com.velviria.almanac.almanac.home;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.bean.AdInfo;
import com.velviria.almanac.almanac.home.data.AdCacheLoader;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.EventTracker;

import java.util.List;

public class AdBannerController implements View.OnClickListener {

    private Context context;
    /**
     * The application context is passed to AdCacheLoader. The popup's own context is kept for the
     * display mode, events and navigation.
     */
    private Context appContext;

    private Dialog dialog;
    private View contentView;
    private LinearLayout container;

    private TextView titleView;
    private ImageView imageView;
    private TextView closeView;

    /**
     * Set only by loadAd. It is true when the first ad has isShow 1 and secondPage is not 0;
     * refresh reads it to set the banner title.
     */
    private boolean visible;

    private String title;
    private String targetUrl;
    /**
     * Only cases 3 and 10 assign this, so other pages keep whatever an earlier call left.
     */
    private String extraParam;

    /** The banner and the 择日 link of a popup whose content view is root; a tap on the banner closes dialog. */
    public AdBannerController(Context context, Dialog dialog, View root) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.dialog = dialog;
        contentView = root.findViewById(R.id.alc_yiji_dialog_tuijian_ll);
        closeView = (TextView) root.findViewById(R.id.alc_yiji_dialog_tuijian_zeri);
        container = (LinearLayout) root.findViewById(R.id.alc_almanac_jieshi_ad_layout);
        titleView = (TextView) root.findViewById(R.id.alc_almanac_jieshi_ad_title);
        imageView = (ImageView) root.findViewById(R.id.alc_almanac_jieshi_ad_image);
        container.setOnClickListener(this);
    }

    /**
     * loadAd already sets the container's visibility in every branch. This call repeats that and
     * adds the title text only when visible; for example, refresh(0) always ends with the banner
     * gone.
     */
    public void refresh(int secondPage) {
        loadAd(secondPage);
        if (visible) {
            container.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void loadAd(int secondPage) {
        // Cleared first so a visible result from an earlier call does not survive a load that
        // finds no ad.
        visible = false;
        String needShowAdType;
        // 根据二级页类型选择广告位
        switch (secondPage) {
            case 0:
                needShowAdType = "";
                break;
            case 1:
                needShowAdType = "";
                break;
            case 2:
                needShowAdType = "";
                break;
            case 3:
                extraParam = "";
                needShowAdType = "";
                break;
            case 4:
                needShowAdType = "";
                break;
            case 5:
                needShowAdType = "";
                break;
            case 6:
                needShowAdType = "";
                break;
            case 7:
                needShowAdType = "";
                break;
            case 8:
                needShowAdType = "";
                break;
            case 9:
                needShowAdType = "";
                break;
            case 10:
                extraParam = "";
                needShowAdType = "";
                break;
            case 20:
                needShowAdType = "";
                break;
            case 23:
                needShowAdType = "";
                break;
            default:
                needShowAdType = "";
                break;
        }

        // The list has at most one entry when it comes from AdCacheLoader, and only index 0 is
        // used.
        List<AdInfo> list = AdCacheLoader.loadAdList(appContext, needShowAdType);
        if (list != null && list.size() > 0) {
            AdInfo adInfo = list.get(0);

            // 点击是否跳转
            targetUrl = adInfo.androidUrl;
            String imageUrl = adInfo.imageUrl;
            int isShow = adInfo.isShow;

            // 根据配置的风格，加载对应的文字
            int style = AlcConfig.style;
            // Style 0 follows the display mode (mode 0 uses title, any other mode uses titleZt).
            // Style 1 always uses title, and any other style uses titleZt.
            if (style == 0) {
                if (AlcConfig.getDisplayMode(context) == 0) {
                    title = adInfo.title;
                } else {
                    title = adInfo.titleZt;
                }

            } else if (style == 1) {
                title = adInfo.title;
            } else {
                title = adInfo.titleZt;
            }

            // The image is requested even when the banner is hidden just below.
            ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView);

            // 返回是否显示广告
            if (isShow == 1 && secondPage != 0) {
                // isShow 1 on any page but 0 shows the banner and content row and hides the 择日
                // link.
                container.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                visible = true;
            } else {
                // Page 0 never shows the banner, even with isShow 1. Instead it shows the content
                // row and the 择日 link, and only here does the link get this class as its click
                // listener.
                if (secondPage == 0) {
                    contentView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setOnClickListener(this);
                } else {
                    closeView.setVisibility(View.GONE);
                }
                container.setVisibility(View.GONE);
            }

        } else {
            // With no ad, only the banner is hidden; the content row and link keep their state
            // from earlier calls.
            container.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            // A URL that is null, empty or only whitespace makes the tap do nothing: no dismiss,
            // no event, no navigation.
            if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(targetUrl.trim())) {
                // The popup is closed before the web page opens, and only if it is still on
                // screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventTracker.onAdHuangliExplain(context, title);
                // The extra click event is sent only when extraParam is non-empty.
                if (!TextUtils.isEmpty(extraParam)) {
                    EventTracker.onAdAllClick(context, extraParam +"");
                }
                WebNavigator.openWebUrlInContext(context, targetUrl);
            }
        } else if (v == closeView) {
            // Reachable only after a refresh(0) that found an ad, since that is the only place
            // this view gets the listener.
            EventTracker.onYijiZeriType(context);
            AlmanacNavigator.openZeriMainForResult(context);
        }
    }


}
