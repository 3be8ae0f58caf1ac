/*
 * Shows one article passed in the "data" extra: a header image and a like counter come from that
 * object, and the body HTML is fetched by article id and rendered in a WebView. onCreate closes
 * the screen at once when the extra is missing. Otherwise it binds the views, fires a watch
 * request and starts the content load, in that order. Like taps send a request without awaiting
 * it, update the count locally and report the net change back through setResult. The fields liked
 * and likeDelta are the state shared between the like handler and that result.
 */
package com.velviria.almanac.main.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.ArticleBean;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.common.ToastUtils;
import com.velviria.almanac.util.system.ActivityHelper;

import mmc.image.ImageManager;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends AlcBaseActivity {

	/**
	 * Deserialized from the intent extra; every other method reads it, so they run only after
	 * onCreate confirms it is non-null.
	 */
	private ArticleBean.ArticlesBean article;
	/**
	 * Like state as displayed, seeded from article.isLike() in initViews and flipped on each tap.
	 */
	private boolean liked;
	/**
	 * Offset from article.getLike_count(), which this class never changes; it starts at 0 and
	 * alternates with each tap, so it stays between -1 and +1.
	 */
	private int likeDelta = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever it applies is in place before
		// the layout inflates.
		ActivityHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		getSupportActionBar().hide();
		ChannelUtil.onEvent(this, "V132_into_yishu_detail");
		article = (ArticleBean.ArticlesBean) getIntent().getSerializableExtra("data");
		if (null != article) {
			initViews();
			markAsRead(article.getArticle_id());

			loadArticleContent(article.getArticle_id());
		} else {
			// Without the extra there is nothing to show, so the screen closes before any view
			// binding or request.
			finish();
		}
	}

	/**
	 * The dialog stays up until a cached or network response arrives or the request fails.
	 */
	private void loadArticleContent(int article_id) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		ShopApi.loadArticleContent(this, article_id, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				// The response may arrive after the screen has closed; the dialog and WebView are
				// then left untouched.
				if (ActivityUtil.isFinished(ArticleDetailActivity.this)) {
					return;
				}
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response.body());
					int erro_code = jsonObject.getInt("error_code");
					// Only error_code 0 counts as success; a body that is not JSON or lacks either
					// key ends in the catch, and nothing is shown.
					if (erro_code == 0) {
						showContent(jsonObject.getString("content"));
					} else {
						ToastUtils.showToast(ArticleDetailActivity.this,"获取内容失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				progressDialog.dismiss();

			}


			@Override
			public void onCacheSuccess(Response<String> response) {
				// Cached responses take the same path, so the content may be rendered twice, once
				// from cache and again from the network.
				onSuccess(response);
			}

		});
	}

	private void showContent(String html) {
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Starts at 100% scale; with the wide viewport and overview mode the page fits the screen
		// width, while pinch zoom stays on without visible controls.
		webView.setInitialScale(100);
		// wraps the fragment in a page whose script stretches every image to the screen width
		String data = "<!DOCTYPE html>" +
				"<html>" +
				"<head>" +
				"<meta name='viewport'" +
				"content='width=device-width,height=device-height,initial-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover'>" +
				"</head>" +
				"<style>" +
				"body{padding:0px;margin:0px;}" +
				"</style>" +
				"<body>" +
				"<script type='text/javascript'>" +
				"window.onload = function(){" +
				"var $img = document.getElementsByTagName('img');" +
				"for(var p in " +
				" $img){" +
				" $img[p].style.width = '100%';" +
				"$img[p].style.height ='auto'" +
				"}" +
				"}" +
				"</script>" + html
				+ "</body>" +
				"</html>";
		// loadData reads its text as URL-encoded, so literal percent and hash signs are escaped
		// first; percent must go first, or each %23 produced for a hash would be escaped again
		// into %2523.
		webView.loadData(data.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageView pictureView = (ImageView) findViewById(R.id.iv_picture);
		ImageManager.getInstance().displayImage(ArticleDetailActivity.this, article.getFile_url(), pictureView,
				R.drawable.alc_empty_icon);
		// setTransitionName exists only from API 21, hence the version check; the article title
		// serves as the name.
		if (Build.VERSION.SDK_INT >= 21) {
			pictureView.setTransitionName(article.getTitle());
		}

		final TextView likeView = (TextView) findViewById(R.id.tv_like);
		Drawable dra = getResources().getDrawable(R.drawable.alc_article_item_good);
		likeView.setCompoundDrawablesWithIntrinsicBounds(article.isLike()
				? getResources().getDrawable(R.drawable.alc_article_item_good_yes) : dra, null, null, null);
		liked = article.isLike();
		likeView.setText(article.getLike_count() + "");
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance(getActivity()).isLoggedIn()) {
					UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();

					ShopApi.likeArticle(ArticleDetailActivity.this, article.getArticle_id(), userInfo.getId(), new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
						}


					});
					// The request is sent first and its result is not awaited. The shown count
					// follows the current like state: 12 not liked shows 13, and 12 liked shows
					// 11. "num" returns the net change, +1, -1 or 0, to the caller.
					Drawable dra = getResources().getDrawable(R.drawable.alc_article_item_good);
					if (!liked) {
						ChannelUtil.onEvent(ArticleDetailActivity.this, "V132_yishu_dianzan", "点赞");
						dra = getResources().getDrawable(R.drawable.alc_article_item_good_yes);
						liked = true;
						likeDelta++;
						likeView.setText((article.getLike_count() + likeDelta) + "");
					} else {
						ChannelUtil.onEvent(ArticleDetailActivity.this, "V132_yishu_dianzan", "取消点赞");
						liked = false;
						likeDelta--;
						likeView.setText((article.getLike_count() + likeDelta) + "");

					}
					likeView.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
					Intent i = new Intent();
					i.putExtra("num", likeDelta);
					// Called on every tap with the latest delta, so the caller sees only the final
					// net change; if the user never taps, no result is set.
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

	/**
	 * The response is ignored, so a failed request does not affect the screen.
	 */
	private void markAsRead(int article_id) {
		ShopApi.watchArticle(this, article_id, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
			}
		});
	}
}
