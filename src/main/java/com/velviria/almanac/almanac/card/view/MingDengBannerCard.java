/*
 * Banner card with a fixed title. Its image URL comes from the online config key
 * "shunli_mingdeng_huangli_banner", with a built-in JSON default used when no value is available.
 * Each bind sizes the banner area from the screen width, as the other image cards do, and loads
 * the img field into it. A click on the banner only records two analytics events, and the manage
 * button opens the base menu.
 */
package com.velviria.almanac.almanac.card.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.system.SystemInfo;

import mmc.image.ImageManager;
import oms.mmc.tools.EventReporter;
import oms.mmc.util.OnlineConfig;

import org.json.JSONObject;

/**
 * 祈福明灯
 */
public class MingDengBannerCard extends BaseCard {

	private View manageView;
	private Context context5;
	private ViewGroup contentLayout;
	private ImageView bannerImage;
	private float density;

	public MingDengBannerCard(Context context) {
		super(context);
		this.context5 = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}
		bindHeader(ViewHolder);
		bindBanner(ViewHolder);
		return true;
	}

	private void bindHeader(RecyclerViewHolder holder) {
		TextView tvCardName = (TextView) holder.getView(R.id.alc_home_hl_card_name);
		tvCardName.setText(R.string.alc_almanac_hl_qfmd);
		manageView = holder.getView(R.id.alc_home_hl_card_manage);
		manageView.setOnClickListener(this);
	}

	private void bindBanner(RecyclerViewHolder holder) {
		contentLayout = (ViewGroup) holder.getView(R.id.almanac_dynamic_content_layout);
		int[] size = SystemInfo.getScreenSize(getContext());
		// For example, a 1080px screen at density 3 gives a 978 x 426 banner.
		int width = (int) (size[0] - 34 * density);
		int height = width * 75 / 172;
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.width = width;
		params.height = height;
		contentLayout.setLayoutParams(params);
		bannerImage = (ImageView) holder.getView(R.id.almanac_dynamic_content_image);
		bannerImage.setOnClickListener(this);
		String result = OnlineConfig.getInstance().getString(context5, "shunli_mingdeng_huangli_banner", "{\"isShow\":true,\"img\":\"https://images.example/banner/682x292.png\"}");
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The context is cast to Activity for the image manager. A non-Activity context or
			// malformed JSON throws here, and the catch swallows it, so the banner gets no image.
			ImageManager.getInstance().displayImage((Activity) context5, jsonObject.optString("img"), bannerImage, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.alc_home_hl_card_manage) {
			showMenu(manageView);
		} else if (v == bannerImage) {
			// The banner click records one EventTracker detail event and one EventReporter event,
			// and opens no page.
			EventTracker.onCardDetail(getContext(), "祈福明灯");
			EventReporter.onEvent(getContext(), "mingdeng_click_in", "黄历页banner进入");

		}
	}


}
