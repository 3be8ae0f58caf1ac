/*
 * Shows the signed-in user's reward list page by page, and can first claim a prize from a ticket
 * passed in the intent. onCreate sends a logged-out user to the login screen and waits; onRestart
 * then either finishes or continues once login has succeeded. bindViews claims the prize when the
 * source is 1, and then, like every other path, goes through bindTouchBlocker to loadData, whose
 * callback hands non-empty pages to appendRewards. Paging state lives in currentPage and lastPage,
 * and every request is tagged with the class's simple name so onDestroy can cancel any still in
 * flight.
 */
package com.velviria.almanac.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.BaseRecyclerActivity;
import com.velviria.almanac.base.bean.NetResponseBean;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.adapter.RewardAdapter;
import com.velviria.almanac.user.api.UserApi;
import com.velviria.almanac.user.bean.UserRewardList;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.error.HttpError;

import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.decoration.ListDividerDecoration;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.util.ToastUtils;

/**
 * 内容介绍：奖励页
 */
@Route(path = "/user/act/reward")
public class UserRewardActivity extends BaseRecyclerActivity {

    /**
     * First page number; loadData compares currentPage against it to decide whether an empty or
     * failed response should replace the whole list with an empty state.
     */
    private final int initialPage = 1;//默认初始页--》1
    private ListDividerDecoration decoration;
    private int source;
    /**
     * Set when onCreate deferred binding to the login screen, so onRestart knows to bind once the
     * user comes back logged in.
     */
    private boolean pendingLogin = false;
    /**
     * Set by initAdapter and consumed once in onResume, which then reloads the list from the first
     * page.
     */
    private boolean needRefresh = false;//是否刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Which screen opened this page; only the value 1 triggers the prize claim in bindViews.
        source = getIntent().getIntExtra("ext_data", 0);//来源于哪个界面
        if (!UserManager.getInstance(this).isLoggedIn()) {
            ToastUtils.showToast(getActivity(), R.string.alc_comment_no_login);
            // Returning here skips bindViews, so the list loads later from onRestart if login
            // succeeded.
            LoginAction.launch(7, this);
            pendingLogin = true;
            return;
        }
        bindViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the login screen still logged out ends the page instead of showing an
        // empty list.
        if (!UserManager.getInstance(this).isLoggedIn()) {
            finish();
            return;
        }

        // If loading from login, bind again
        if (pendingLogin) {
            pendingLogin = false;
            bindViews();
        }
    }

    private void bindViews() {
        // When source is 1 but the ticket is empty, neither the prize request nor the list load
        // runs.
        if (source == 1) {
            String ticket = getIntent().getStringExtra("ext_data_1");
            if (!TextUtils.isEmpty(ticket)) {
                showProgress();
                // Tagged with the class's simple name, matching the cancel call in onDestroy.
                UserApi.obtainPrize(this, this.getClass().getSimpleName(), new HttpCallback<NetResponseBean>() {
                    @Override
                    public void onSuccess(NetResponseBean bean) {
                        super.onSuccess(bean);
                        // The response can arrive while the page is closing; views and toasts are
                        // left alone then.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        hideProgress();
                        if (bean == null) {
                            Toast.makeText(UserRewardActivity.this, R.string.alc_user_reward_binding_fail, Toast.LENGTH_SHORT).show();
                        } else if (bean.getCode() == 200) {
                            Toast.makeText(UserRewardActivity.this, R.string.alc_user_reward_binding_success, Toast.LENGTH_SHORT).show();
                            // Only a code of 200 sets RESULT_OK for the caller; a null bean or any
                            // other code shows the failure toast and leaves the result unset.
                            setResult(RESULT_OK);
                        } else {
                            Toast.makeText(UserRewardActivity.this, R.string.alc_user_reward_binding_fail, Toast.LENGTH_SHORT).show();
                        }
                        // The list loads after the claim whatever its outcome, so a newly granted
                        // reward can appear in it.
                        bindTouchBlocker();
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        hideProgress();
                        Toast.makeText(UserRewardActivity.this, R.string.alc_user_reward_binding_fail, Toast.LENGTH_SHORT).show();
                        bindTouchBlocker();
                    }
                }, ticket);
            }
        } else {
            bindTouchBlocker();
        }
    }

    private void bindTouchBlocker() {
        showProgress();//进度条
        // load data
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Built once and reused, so the removeItemDecoration calls in loadData receive the same
        // instance this method returned before.
        if (decoration == null) {
            decoration = new ListDividerDecoration(this, 1, ResourceUtils.getDrawable(R.drawable.alc_message_item_divider));
            decoration.setShowLastDivider(false);
        }
        return decoration;
    }

    @Override
    protected void onDestroy() {
        HttpRequestManager.getInstance(this).cancel(getClass().getSimpleName());
        super.onDestroy();
    }

    @NonNull
    @Override
    protected void onLoadMore(MultiTypeAdapter<Object> adapter) {
        // Maps reward beans to RewardAdapter so the shared adapter can render the items added in
        // appendRewards.
        adapter.register(UserRewardList.UserRewardBean.class, new RewardAdapter(this));
    }

    public void initAdapter() {
        // Only sets a flag; the reload itself happens on the next onResume.
        needRefresh = true;//返回时候需要刷新
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;//返回时候刷新
            // Clearing items and resetting currentPage makes the next loadData fetch page 1 and
            // rebuild the list from scratch.
            if (items != null)
                items.clear();//清空数据，去服务端重新请求
            currentPage = initialPage;//重置为首页
            bindTouchBlocker();//数据加载
        }
    }

    protected boolean loading2;//上拉加载更多

    @Override
    protected void loadData() {
        //分页加载
        if (hasMoreData()) {
            return;
        }
        // Marks a request in flight; onFinish clears it after success and error alike.
        loading2 = true;
        UserApi.getRewardList(this, this.getClass().getSimpleName(), new HttpCallback<UserRewardList>() {
            @Override
            public void onSuccess(UserRewardList result) {
                super.onSuccess(result);
                if (getActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.getList() != null && result.getList().size() != 0) {
                    appendRewards(result);
                } else {
                    // An empty page after the first leaves the loaded list as it is; only an empty
                    // first page shows the empty state and drops the divider.
                    if (currentPage == initialPage) {
                        showEmptyStateText(3, "暫無數據");
                        recyclerView.removeItemDecoration(createItemDecoration());
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                if (getActivity().isFinishing()) {
                    return;
                }
                if (currentPage == initialPage) {
                    showEmptyStateRes(1, R.string.alc_hl_home_reload);
                    recyclerView.removeItemDecoration(createItemDecoration());
                } else {
                    // A failed later page keeps the loaded items and only resets the load-more
                    // footer.
                    resetLoadMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after onSuccess or onError, so the spinner started in bindTouchBlocker is
                // hidden on every outcome.
                hideProgress();
                loading2 = false;
            }
        }, currentPage);
    }

    /**
     * 加入数据
     *
     * @param result
     */
    protected void appendRewards(UserRewardList result) {
        // currentPage now names the next page to request: with a total of 3 and page 1 just loaded
        // it becomes 2, and 3 >= 2 keeps load-more on; after page 3 it becomes 4 and load-more
        // turns off.
        currentPage++;
        lastPage = result.getTotal();
        loadMoreContainer.setHasMore(lastPage >= currentPage);

        if (result.getList() != null && result.getList().size() > 0) {
            items.addAll(result.getList());
            // Drops a leftover empty-state item once real data arrives.
            if (items.remove(emptyState)) {
                adapter.notifyItemRemoved(1);
            }
            // The inserted range starts at the size before these items were added: 10 items
            // present and 5 new give start 10 and count 5.
            adapter.notifyItemRangeInserted(items.size() - result.getList().size(), result.getList().size());
        }
    }
}
