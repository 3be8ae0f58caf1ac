/*
 * Shows a paged, pull-to-refresh list of articles fetched through ShopApi, with each row offering
 * like, share and open-detail actions. Refresh resets pageIndex to 1 and load-more increments it,
 * and loadArticles reads that value both to request a page and to decide whether to replace or
 * append rows. Tapping a row's picture stores its position in clickedPosition and opens
 * NewArticleDetailActivity with request code 100. onActivityResult then uses the returned "num"
 * extra to update the like state and count of that same row. setupRecycler must run before
 * loadArticles, because the request callback uses both adapter and refreshLayout.
 */
package com.velviria.almanac.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.callback.StringCallback;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.activity.NewArticleDetailActivity;
import com.velviria.almanac.main.bean.ArticleBean;
import com.velviria.almanac.main.util.ShareCardUtil;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.common.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;

public class ArticleFragment extends BaseLogFragment {

    /**
     * Kept across view recreations so the layout is inflated only once per fragment instance.
     */
    private View rootView;
    private BaseQuickAdapter<ArticleBean.ArticlesBean, BaseViewHolder> adapter;
    /**
     * One-based page number; the refresh listener sets it to 1, the load-more listener increments
     * it, and loadArticles clears existing rows only when it equals 1.
     */
    private int pageIndex = 1;
    /**
     * Adapter position of the row whose picture last opened the detail screen; onActivityResult
     * updates the item at this index.
     */
    private int clickedPosition = 0;
    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView11(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_zixun_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadArticles' callback calls refreshLayout and adapter, which are only
        // assigned inside setupRecycler.
        setupRecycler();
        loadArticles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelUtil.onEvent(getActivity(), "V132_click_yishu_tab");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadArticles() {
        // Stays empty for logged-out users, so the request is sent without a user id.
        String userId = "";
        if (UserManager.getInstance(getActivity()).isLoggedIn()) {
            UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
            userId = userInfo.getId();
        }
        ShopApi.loadArticles(getActivity(), pageIndex, userId, new com.lzy.okgo.callback.JsonCallback<ArticleBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ArticleBean> response) {
                // Both indicators are finished on every success, since the same callback serves
                // refresh and load-more.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                ArticleBean articleBean = response.body();
                if (articleBean.getError_code() == 0) {
                    if (articleBean.getArticles() != null && articleBean.getArticles().size() > 0) {
                        // Page 1 replaces the list and later pages append. For example, after a
                        // refresh the rows are cleared and page 1's articles are added, and a
                        // following load-more adds page 2 below them.
                        if (pageIndex == 1) {
                            adapter.getData().clear();
                        }
                        adapter.addData(articleBean.getArticles());
                    } else {
                        ToastUtils.showToast(getActivity(), "没有更多数据了");
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "请求错误，请稍后重试");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<ArticleBean> response) {
                // On failure only the indicators stop, marked unsuccessful; rows are left as they
                // were and no message is shown.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void setupRecycler() {
        adapter = new BaseQuickAdapter<ArticleBean.ArticlesBean, BaseViewHolder>(R.layout.alc_zixun_article_item) {
            @Override
            protected void convert(BaseViewHolder helper, ArticleBean.ArticlesBean item) {
                bindArticle(helper, item);
            }

            protected void bindArticle(final BaseViewHolder helper, final ArticleBean.ArticlesBean article) {
                ImageView galleryView = helper.getView(R.id.iv_picture);
                // setTransitionName exists only from API 21, so older devices skip it; the article
                // title serves as the name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    galleryView.setTransitionName(article.getTitle());
                }
                ImageManager.getInstance().displayImage(getActivity(), article.getFile_url(), galleryView,
                        R.drawable.alc_empty_icon);
                helper.setText(R.id.tv_title, article.getTitle());
                // setGone(id, visible) shows the tag when visible is true, so the author tag is
                // hidden exactly when the author is empty.
                if (TextUtils.isEmpty(article.getAuthor())) {
                    helper.setGone(R.id.tv_tag, false);
                } else {
                    helper.setGone(R.id.tv_tag, true);
                }
                helper.setText(R.id.tv_tag, article.getAuthor());
                helper.setText(R.id.tv_scan, "" + article.getWatch_count());
                helper.setText(R.id.tv_zan, "" + article.getLike_count());

                final TextView tv_zan = helper.getView(R.id.tv_zan);
                // The like icon is chosen from isLike, so recycled rows always reflect the bound
                // article's state.
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(article.isLike() ? getResources().getDrawable(R.drawable.alc_article_item_good_yes) : getResources().getDrawable(R.drawable.alc_article_item_good),
                        null, null, null);
                tv_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Already-liked articles ignore taps. likeArticle either sends the request
                        // or prompts for login, and the local state changes only for logged-in
                        // users. For example, a count of 12 shows 13 at once, before the server
                        // replies.
                        if (!article.isLike()) {
                            ChannelUtil.onEvent(getActivity(), "V132_yishu_dianzan","点赞");
                            likeArticle(article);
                            if (UserManager.getInstance(getActivity()).isLoggedIn()) {
                                article.setLike(true);
                                article.setLike_count(article.getLike_count() + 1);
                                // Writes the updated article back at the row's current adapter
                                // position, then redraws the whole list.
                                adapter.getData().set(helper.getAdapterPosition(), article);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout view = helper.getView(R.id.lay_share);
                        // Captures the row's lay_share layout as an image and hands it to the
                        // share dialog.
                        ShareCardUtil.showShareDialog(getActivity(), null, ShareCardUtil.captureView(view), 5);
                    }
                });

				galleryView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recorded before launching so onActivityResult knows which row to update.
						clickedPosition = helper.getAdapterPosition();
						ArrayList<String> urls = new ArrayList<>();
						urls.add(article.getFile_url());
                        Intent intent = new Intent(getActivity(), NewArticleDetailActivity.class);
						intent.putExtra("data",article);
						// Request code 100 is the one onActivityResult matches.
						startActivityForResult(intent, 100);
					}
				});
            }
        };
        // The adapter's own paging is turned off; load-more comes from the SmartRefreshLayout
        // listener instead.
        adapter.setEnableLoadMore(false);
        RecyclerView recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears rows immediately so stale items vanish while page 1 is being fetched.
                pageIndex = 1;
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                loadArticles();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so the request asks for the next page.
                pageIndex++;
                loadArticles();
            }
        });
    }

    /**
     * When logged in, sends the like request with the user's id and ignores its response.
     * Otherwise it shows a dialog whose positive button launches the login flow with code 7.
     */
    private void likeArticle(final ArticleBean.ArticlesBean article) {
        if (UserManager.getInstance(getActivity()).isLoggedIn()) {
            UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
            ShopApi.likeArticle(getActivity(), article.getArticle_id(), userInfo.getId(), new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alc_mine_tishi));
            builder.setMessage("需要登录才能点赞");
            builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginAction.launch(7, getActivity());
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the detail screen's request, only when it returned OK with an intent.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {

            // "num" of 0 means no change. A value of 1 marks the item liked and adds 1 to its
            // count. Any other value unlikes it and adds num, so -1 turns a count of 13 into 12.
            int num = data.getIntExtra("num", 0);
            if (num != 0) {
                num = data.getIntExtra("num", 0);
                ArticleBean.ArticlesBean item = adapter.getItem(clickedPosition);
                if (num == 1) {
                    item.setLike(true);
                } else {
                    item.setLike(false);
                }
                item.setLike_count(item.getLike_count()+num);
                // Replaces the item at clickedPosition so the row is rebound with the new state.
                adapter.setData(clickedPosition, item);
            }
        }

    }
}
