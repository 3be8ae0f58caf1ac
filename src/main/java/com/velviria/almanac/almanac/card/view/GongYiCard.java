/*
 * Card with a fixed title and a bundled image whose click target comes from online configuration.
 * Each bind sizes the content area, sets the drawable, and reads the "alc_home_yggy_entrance_gray"
 * JSON to get an isOpen flag and a url. A click on the image always records the detail event. It
 * then opens the url only when the url is non-empty and isOpen is true, and otherwise shows an
 * out-of-date toast; the manage button opens the base menu.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.system.SystemInfo;

import oms.mmc.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公益卡片
 */
public class GongYiCard extends BaseCard {
	private ViewGroup contentLayout;
	private Context context4;
	private float density;
	private String url;
	/**
	 * Before the first bind, isOpen is false and url is null. When the config fails to parse, both
	 * keep their previous values, so a click after a failed first parse shows the toast.
	 */
	private boolean isOpen;

	public GongYiCard(Context context) {
		super(context);
		this.context4 = context;
		density = context.getResources().getDisplayMetrics().density;
	}
	private ImageView contentImage;

	private View manageView;
	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}

		bindHeader(ViewHolder);
		bindContent(ViewHolder);

		return true;
	}

	private void bindHeader(RecyclerViewHolder holder) {
		TextView tvCardName = (TextView) holder.getView(R.id.alc_home_hl_card_name);
		tvCardName.setText(R.string.alc_almanac_hl_yggy);
		manageView = holder.getView(R.id.alc_home_hl_card_manage);
		manageView.setOnClickListener(this);
	}

	private void bindContent(RecyclerViewHolder holder) {
		contentLayout = (ViewGroup) holder.getView(R.id.almanac_dynamic_content_layout);
		int[] size = SystemInfo.getScreenSize(getContext());
		// Same sizing as the other banner cards: the screen width less 34dp, with the height at
		// 75/172 of that width. For example, 720px at density 2 gives 652 x 284.
		int width = (int) (size[0] - 34 * density);
		int height = width * 75 / 172;
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.width = width;
		params.height = height;
		contentLayout.setLayoutParams(params);

		contentImage = (ImageView) holder.getView(R.id.almanac_dynamic_content_image);
		contentImage.setOnClickListener(this);
		contentImage.setImageResource(R.drawable.almanac_normal_card_gongyi);

		String result = ConfigUtil.getValue(context4, "alc_home_yggy_entrance_gray");
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing key defaults to closed or to an empty url, and either case leads to the
			// toast on click.
			isOpen = jsonObject.optBoolean("isOpen", false);
			url = jsonObject.optString("url", "");
		}catch (JSONException e){
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.alc_home_hl_card_manage) {
			showMenu(manageView);
		} else if (v == contentImage) {
			// Tracked before the checks, so the event is recorded even when the entrance is
			// closed.
			EventTracker.onCardDetail(getContext(), "阳光公益");
			if (!TextUtils.isEmpty(url) && isOpen == true) {
				WebNavigator.openWebUrlWithFlag(context4, url);
			}else {
				Toast.makeText(context4, context4.getString(R.string.alc_almanac_card_outdate), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
