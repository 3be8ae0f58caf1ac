/*
 * Shows one article passed in the "data" extra as a zoomable picture with a title and share and
 * like controls. The picture is loaded twice: Glide draws it into the PhotoView, while
 * ImageManager fetches a bitmap into a field that the share button reads. Like taps count locally
 * and report the net change through setResult; this screen makes no content or watch request. A
 * missing extra closes the screen before any view is bound.
 */
package com.velviria.almanac.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.ArticleBean;
import com.velviria.almanac.main.util.ShareCardUtil;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.system.ActivityHelper;

import mmc.image.ImageCallback;
import mmc.image.ImageManager;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;

import uk.co.senab.photoview.PhotoView;

public class NewArticleDetailActivity extends AlcBaseActivity {

	private ArticleBean.ArticlesBean article;
	/**
	 * Filled asynchronously by the ImageManager load; it stays null until that load succeeds, and
	 * after a failure.
	 */
	private Bitmap bitmap = null;
	private boolean liked;
	/**
	 * Offset from article.getLike_count(), which is never changed here; it alternates with each
	 * tap and stays between -1 and +1.
	 */
	private int likeDelta = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_article_detail);
		getSupportActionBar().hide();
		ChannelUtil.onEvent(this, "V132_into_yishu_detail");
		article = (ArticleBean.ArticlesBean) getIntent().getSerializableExtra("data");
		if (null != article) {
			initViews();
		} else {
			finish();
		}
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		PhotoView pictureView = (PhotoView) findViewById(R.id.photoView);
		// thumbnail(0.5f) shows a half-size version first, then swaps in the full load.
		Glide.with(this).load(article.getFile_url()).thumbnail(0.5f).into(pictureView);
		// Kept separate from the displayed image, so sharing has a plain Bitmap to work from.
		ImageManager.getInstance().loadBitmap(this, article.getFile_url(), new ImageCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				NewArticleDetailActivity.this.bitmap = bitmap;
			}

			@Override
			public void onFailed() {
			}
		});
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(article.getTitle());

		findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the bitmap arrives, or after its load has failed, do nothing.
				if (null != bitmap) {
					// The full region of the loaded bitmap goes to the share dialog, with no day
					// data passed.
					Bitmap imageForShare = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
					ShareCardUtil.showShareDialog(getActivity(), null, imageForShare, 5);
				}
			}


		});
		final TextView likeView = (TextView) findViewById(R.id.tv_like);
		Drawable dra = getResources().getDrawable(R.drawable.alc_article_item_good);
		likeView.setCompoundDrawablesWithIntrinsicBounds(article.isLike()
				? getResources().getDrawable(R.drawable.alc_article_item_good_yes) : dra, null, null, null);
		// Seeds the local state from the same flag that chose the drawable above.
		liked = article.isLike();
		likeView.setText(article.getLike_count() + "");
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance(getActivity()).isLoggedIn()) {
					UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();

					ShopApi.likeArticle(NewArticleDetailActivity.this, article.getArticle_id(), userInfo.getId(), new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
						}


					});
					// The request is sent first and its result is not awaited. The shown count
					// follows the current like state: 12 not liked shows 13, and 12 liked shows
					// 11. "num" returns the net change, +1, -1 or 0, to the caller.
					Drawable dra = getResources().getDrawable(R.drawable.alc_article_item_good);
					if (!liked) {
						ChannelUtil.onEvent(NewArticleDetailActivity.this, "V132_yishu_dianzan", "点赞");
						dra = getResources().getDrawable(R.drawable.alc_article_item_good_yes);
						liked = true;
						likeDelta++;
						likeView.setText((article.getLike_count() + likeDelta) + "");
					} else {
						ChannelUtil.onEvent(NewArticleDetailActivity.this, "V132_yishu_dianzan", "取消点赞");
						liked = false;
						likeDelta--;
						likeView.setText((article.getLike_count() + likeDelta) + "");

					}
					likeView.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
					Intent i = new Intent();
					i.putExtra("num", likeDelta);
					// Called on every tap, so the caller receives only the last net change; with
					// no tap, no result is set.
					setResult(RESULT_OK, i);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.alc_mine_tishi));
					builder.setMessage("需要登录才能点赞");
					builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Nothing rebinds after login; the next tap checks login state again.
							LoginAction.launch(7, getActivity());
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});
	}

}
