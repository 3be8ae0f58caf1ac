/*
 * Loading card that lists the first three hot news items, taken from a cache entry or a network
 * request. canShow rebinds the header and the container. It then renders the cached JSON if that
 * is non-empty and less than ten minutes old; otherwise it requests fresh items when the network
 * is available, or shows the failed state. loadFromNetwork is guarded by the loading flag, saves
 * the result as JSON under the card's cache key and renders it. renderNews reuses inflated rows by
 * position through itemViews. Clicks go to the more action through the BridgeListener, to the base
 * menu, or to the web page of the tagged news item.
 */
package com.velviria.almanac.almanac.card.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.LoadingCard;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.modelnterface.module.alcmessage.AlcMessageCallback;
import com.velviria.almanac.modelnterface.module.alcmessage.bean.AlcMessageBean;
import com.velviria.almanac.alcmessage.route.AlcmessageRouter;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import oms.mmc.listener.BridgeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点资讯
 */
public class HotNewsCard extends LoadingCard implements View.OnClickListener {

	private View manageView;

	private ImageLoaderHelper imageLoader;
	private BridgeListener listener;
	private LinearLayout container;
	/**
	 * Full list from the cache or the network; renderNews shows at most its first three entries.
	 */
	private List<AlcMessageBean> newsList;
	private List<AlcMessageBean> displayList;
	/**
	 * Built once from a fixed id and shared by queryRecord and saveRecord, so a network result
	 * feeds later binds.
	 */
	private String cacheKey3;
	/**
	 * Row views keyed by position, kept across renders so rows are reused instead of inflated
	 * again; position 0 uses the top layout.
	 */
	private SparseArray<View> itemViews = new SparseArray<>();
	/**
	 * True while a request is outstanding. It blocks duplicate requests and makes canShow skip the
	 * cache check until the callback clears it.
	 */
	private boolean loading;

	public HotNewsCard(Context context, BridgeListener listener) {
		super(context);

		this.newsList = new ArrayList<>();
		this.displayList = new ArrayList<>();
		this.cacheKey3 = buildKey("40ZIXUNXIANGQING");
		this.imageLoader = ImageLoaderHelper.getInstance();
		this.listener = listener;
	}

	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}

		bindHeader(ViewHolder);

		// The container is looked up on every bind; cached rows are detached from a previous one.
		LinearLayout current = (LinearLayout) ViewHolder.getView(R.id.alc_hot_zixun_contentview);
		// A cached row still attached to the old container cannot be added to the new one, because
		// addView rejects a child that already has a parent.
		if (container != current) {
			if (container != null) {
				container.removeAllViews();
			}
			container = current;
		}

		// While a request runs, the callback does the rendering, so the bind stops here.
		if (loading) {
			return true;
		}

		CacheEntry cache3 = queryRecord(cacheKey3);
		// The cache counts as stale after 600000 ms. For example, an entry saved 9 minutes ago is
		// used, while one saved 10 minutes ago triggers a reload.
		if (cache3 == null || TextUtils.isEmpty(cache3.getValue()) || (System.currentTimeMillis() - cache3.getTime()) >= 10 * 60 * 1000) {
			// 如果取不到数据
			if (!isNetworkAvailable()) {
				container.setVisibility(View.GONE);
				showFailed();
				return true;
			} else {
				loadFromNetwork();
				return true;
			}
		}

		String hotstr = cache3.getValue(); // 热门资讯
		if (!TextUtils.isEmpty(hotstr)) {
			showCache(hotstr);
		}
		return true;
	}

	private void bindHeader(RecyclerViewHolder holder) {
		TextView tvCardName = (TextView) holder.getView(R.id.alc_home_hl_card_name);
		tvCardName.setText(R.string.alc_almanac_hl_hot_new);

		manageView = holder.getView(R.id.alc_home_hl_card_manage);
		manageView.setOnClickListener(this);

		TextView tvMore = (TextView) holder.getView(R.id.alc_home_hl_more_btn);
		tvMore.setText(R.string.alc_almanac_more_zixun);
		tvMore.setOnClickListener(this);
	}

	@Override
	public void onRetry() {
		loadFromNetwork();
	}

	private void loadFromNetwork() {
		if (loading) {
			return;
		}
		loading = true;

		container.setVisibility(View.GONE);
		showLoading();

		AlcmessageRouter.open(getContext(), "Almanac_Module_Request_Tag", new AlcMessageCallback() {
			@Override
			public void onMessagesLoaded(List<AlcMessageBean> result) {
				// Cleared first, so an empty or failed result still allows a retry through onRetry
				// or a later bind.
				loading = false;
				if (result == null || result.size() <= 0) {
					showFailed();
					return;
				}

				// Serialized with the same Gson instance that showCache uses to parse the list
				// back.
				String json = GsonUtils.getGson().toJson(result);
				// 更新缓存
				saveRecord(cacheKey3, json);
				setNews(result);
				onLoadSuccess();
			}
		});
	}

	private void showCache(String json) {
		try {
			// A parse failure shows the failed state, and so does an empty JSON array, through
			// renderNews.
			newsList = GsonUtils.getGson().fromJson(json, new TypeToken<List<AlcMessageBean>>() {
			}.getType());
			// 渲染
			renderNews();
		} catch (Exception e) {
			showFailed();
		}
	}

	private void setNews(List<AlcMessageBean> result) {
		newsList = result;
		// 渲染
		renderNews();
	}

	private void fillDisplayList() {
		displayList.clear();
		if (newsList.size() > 3) {
			for (int i = 0; i < 3; i++) {
				displayList.add(newsList.get(i));
			}
		}
	}

	private void renderNews() {
		fillDisplayList();
		if (displayList == null || displayList.size() == 0) {
			container.setVisibility(View.GONE);
			showFailed();
			return;
		}

		container.setVisibility(View.VISIBLE);
		onLoadSuccess();
		// Rows are removed before being added again, so reused views have no parent when addView
		// runs.
		container.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getContext());

		final int length = displayList.size();
		for (int i = 0; i < length; i++) {
			final AlcMessageBean newsBean = displayList.get(i);
			final int position = i;

			// 复用已创建的条目视图
			View view = itemViews.get(position);
			if (view == null) {
				int hot_zixun_res = R.layout.alc_huangli_item_hot_zixun_normal;
				if (position == 0) {
					hot_zixun_res = R.layout.alc_huangli_item_hot_zixun_top;
				}
				view = inflater.inflate(hot_zixun_res, container, false);
				itemViews.put(position, view);
			}

			TextView tvNews = (TextView) view.findViewById(R.id.alc_home_hl_news_text);
			final ImageView ivNewsIcon = (ImageView) view.findViewById(R.id.alc_home_hl_news_icon);

			tvNews.setText(newsBean.getTitle());
			tvNews.setOnClickListener(HotNewsCard.this);
			ivNewsIcon.setOnClickListener(HotNewsCard.this);
			// onClick reads this bean back as the tag, so both the text and the icon open the
			// item's page.
			tvNews.setTag(newsBean);
			ivNewsIcon.setTag(newsBean);

			imageLoader.displayImageWithListener(newsBean.getImageUrl(), ivNewsIcon, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// When the host activity is finishing and a bitmap arrived, the result is
					// dropped instead of being set on the icon.
					if (getContext() instanceof Activity) {
						if (((Activity) getContext()).isFinishing() && loadedImage != null) {
							return;
						}
					}
					ivNewsIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ivNewsIcon.setImageBitmap(loadedImage);
				}
			});

			container.addView(view, container.getChildCount());
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.alc_home_hl_more_btn) {
			// 查看更多热点资讯
			if (listener != null) {
				// The more button sends action 0 with null arguments and tracks event code 2; a
				// news item tracks code 1.
				listener.onAction(0, null, null);
			}
			EventTracker.onNewClick(getContext(), 2);
		} else if (v.getId() == R.id.alc_home_hl_card_manage) {
			showMenu(manageView);
		} else {
			// 资讯内容
			final AlcMessageBean news = (AlcMessageBean) v.getTag();
			// Views with no bean tag, or whose bean has an empty target url, ignore the click.
			if (news == null || TextUtils.isEmpty(news.getTargetUrl())) {
				return;
			}
			EventTracker.onNewClick(getContext(), 1);
			EventTracker.onCardDetail(getContext(), "热门资讯");

			HabitCollectManager.getInstance().addOperate(getContext(), "wz");


			WebNavigator.openWebUrlWithTitle(news.getTargetUrl(), news.getTitle());
		}
	}

}
