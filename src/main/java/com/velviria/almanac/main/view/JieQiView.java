/*
 * Shows a solar-term banner image loaded from a URL and wires its three actions. Tapping the image
 * opens a link in the web view, the share button captures the shown image as a bitmap for the
 * share dialog, and the AR button opens the AR plugin. setData must be given an Activity context,
 * because the image loader, the share dialog and the plugin helper are each passed a cast to
 * Activity.
 */
package com.velviria.almanac.main.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velviria.almanac.base.notification.NotificationHelper;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.util.ShareCardUtil;
import com.velviria.almanac.web.WebNavigator;

import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;

public class JieQiView extends RelativeLayout {

    public JieQiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.alc_home_jieri_view, this, true);
	}

	public void setData(final Context context, String imageUrl, final String jumpUrl) {
        final ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        ImageView ivShare = (ImageView) findViewById(R.id.iv_share);

		// The gray color shows as a placeholder until the image arrives.
		ImageManager.getInstance().displayImage((Activity) context, imageUrl , ivBg, R.color.oms_mmc_gray);

		ivBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty jumpUrl makes the tap do nothing, not even report the event.
				if (!TextUtils.isEmpty(jumpUrl)) {
					WebNavigator.openWebUrlInContext(context, jumpUrl);
					ChannelUtil.onEvent(context, "V124_thirdpage_jieqi_click", "V124_三页_节气_点击");
				}
			}
		});


		ivShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChannelUtil.onEvent(context, "V100_threepage_share");
				// ivBg is captured at tap time, so the shared bitmap is whatever the view shows
				// then, including the placeholder if loading has not finished.
				ShareCardUtil.showShareDialog((Activity) context, null, ShareCardUtil.captureView(ivBg), 2);
				
			}
		});

        findViewById(R.id.iv_ar).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                NotificationHelper.getInstance((Activity) context).openArPlugin();

                ChannelUtil.onEvent(context, "V124_thirdpage_AR_click", "V124_三页_AR_点击");
            }
        });
	}
}
