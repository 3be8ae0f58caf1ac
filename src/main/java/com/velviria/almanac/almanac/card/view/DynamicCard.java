/*
 * Card that shows a configurable resource item. canShow takes the CardBean from the CalcItem, sets
 * the header to its menu title or a default string, sizes the content area from the screen width
 * and loads the first extra's image into it. A click on the manage button opens the base menu. A
 * click on the image opens the first extra's link when the card has no deletion time, and
 * otherwise shows an out-of-date toast. The card field is shared between binding and click
 * handling, so a click acts on the most recently bound item.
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
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.bean.CardTransform;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.system.SystemInfo;

import oms.mmc.util.LogUtil;

import java.util.List;

/**
 * 资源位卡片
 */
public class DynamicCard extends BaseCard {

	private View manageView;
	/**
	 * Construction context, kept for the header string, the toasts and the event tracking.
	 */
	private Context context6;
	private ViewGroup contentLayout;
	private ImageView contentImage;
	/**
	 * Screen density, read once in the constructor, turns the 34dp margin into pixels.
	 */
	private float density;
	private CardBean card;

	public DynamicCard(Context context) {
		super(context);
		this.context6 = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}
		// The item must be a CalcItem, or the cast throws ClassCastException. card itself may be
		// null; bindHeader and bindContent both allow for that.
		card = ((CalcItem) item).card;
		bindHeader(ViewHolder);
		bindContent(ViewHolder);
		return true;
	}

	private void bindHeader(RecyclerViewHolder holder) {
		TextView tvCardName = (TextView) holder.getView(R.id.alc_home_hl_card_name);
		String title = context6.getString(R.string.alc_almanac_hl_dynamic);
		// Falls back to the default title when there is no card or its menu title is empty.
		tvCardName.setText((card == null || TextUtils.isEmpty(card.getMenus_title())) ? title : card.getMenus_title());
		manageView = holder.getView(R.id.alc_home_hl_card_manage);
		manageView.setOnClickListener(this);
	}

	private void bindContent(RecyclerViewHolder holder) {
		contentLayout = (ViewGroup) holder.getView(R.id.almanac_dynamic_content_layout);

		int[] size = SystemInfo.getScreenSize(getContext());
		//图片间距
		int width = (int) (size[0] - 34 * density);
		//图片高宽比例固定
		int height = width * 75 / 172;

		// The width is the screen width less 34dp, and the height keeps the 75:172 ratio. For
		// example, a 1080px screen at density 3 gives 1080 - 102 = 978px wide and 978 * 75 / 172 =
		// 426px high, using integer division.
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.width = width;
		params.height = height;
		contentLayout.setLayoutParams(params);
		contentImage = (ImageView) holder.getView(R.id.almanac_dynamic_content_image);
		contentImage.setOnClickListener(this);

		//图片链接处理
		if (card == null)
			return;
		List<CardTransform.CardExtra> extras = card.getMenus_extras();

		// Only the first extra is used, and its URL is trimmed before loading. With a null or
		// empty list no image is requested, so the view keeps whatever it already showed.
		if (extras != null && extras.size() > 0){
			String thumb_260_148_img_link = extras.get(0).getImgUrl().trim();
			LogUtil.d("卡片",thumb_260_148_img_link);
			ImageLoaderHelper.getInstance().displayImage(thumb_260_148_img_link, contentImage);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.alc_home_hl_card_manage) {
			showMenu(manageView);
		} else if (v == contentImage) {
			// Any exception in this block, such as from a null card or an empty extras list, ends
			// in the same out-of-date toast.
			try {

				String deleteTime = card.getMenus_deleted_at();
				final String btnLink = card.getMenus_extras().get(0).getLink();
				// The link opens only when the deletion time is empty and the link is not; the
				// detail event is tracked only when a menu title exists.
				if (TextUtils.isEmpty(deleteTime) && !TextUtils.isEmpty(btnLink)) {
					WebNavigator.openWebUrl(btnLink);

					if (card == null || TextUtils.isEmpty(card.getMenus_title())) {
					} else {
						EventTracker.onCardDetail(context6, card.getMenus_title());
					}
				} else {
					Toast.makeText(context6, context6.getString(R.string.alc_almanac_card_outdate), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context6, context6.getString(R.string.alc_almanac_card_outdate), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
}
