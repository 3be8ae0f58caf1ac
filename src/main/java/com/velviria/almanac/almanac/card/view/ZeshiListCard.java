/*
 * A home card that shows entries loaded from AlmanacApi.loadZeshiEntrance in a horizontal
 * RecyclerView that snaps one page at a time, ten entries per page in two columns, with a row of
 * dots. canShow binds the header on every call but builds the pager and starts a request only when
 * no request is running, which the loading flag tracks between subscription and onNext or onError.
 * On the channels chosen by the ChannelUtil checks, entries whose titles contain a fixed substring
 * are removed before display. After a scroll settles, the first visible page selects the matching
 * dot through setLoadingState.
 */
package com.velviria.almanac.almanac.card.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.zeri.bean.HuangliZeriListBean;
import com.velviria.almanac.base.card.item.LoadingCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.JumpProtocol;
import oms.mmc.channel.ChannelUtil;
import com.velviria.almanac.util.analytics.EventTracker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZeshiListCard extends LoadingCard implements View.OnClickListener {
    private Context mContext;
    private RecyclerView mZeshiPager;
    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Index 0 is the normal dot and index 1 the selected dot; buildIndicators and setLoadingState
     * depend on this order.
     */
    private int[] indicatorImages = {R.drawable.alc_indicator_normal, R.drawable.alc_indicator_selected_red};

    private View manageButton;
    private LinearLayoutManager layoutManager;

    /**
     * Set when the request is subscribed and cleared in onNext or onError; checked by canShow and
     * loadZeshiData.
     */
    private boolean loading;

    public ZeshiListCard(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public boolean canShow(RecyclerViewHolder holder, Object data, int pos) {
        if (!super.canShow(holder, data, pos)) {
            return false;
        }
        bindHeader(holder);
        // While a request is pending, the pager is left alone and no new layout manager or snap
        // helper is attached.
        if (loading) {
            return true;
        }
        bindContent(holder);
        return true;
    }

    private void bindHeader(RecyclerViewHolder holder) {
        TextView titleView = (TextView) holder.getView(R.id.alc_home_hl_card_name);
        titleView.setText(R.string.alc_almanac_hl_rczr);
        manageButton = holder.getView(R.id.alc_home_hl_card_manage);
        manageButton.setOnClickListener(this);
    }

    private void bindContent(RecyclerViewHolder holder) {
        mZeshiPager = (RecyclerView) holder.getView(R.id.alc_huangli_zeshi_rv);
        indicatorLayout = (LinearLayout) holder.getView(R.id.almanac_zeshi_item_indicators);
        // Each bind makes a new layout manager, which the scroll listener below reads to find the
        // current page.
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mZeshiPager.setLayoutManager(layoutManager);
        // Attaching a PagerSnapHelper throws IllegalStateException if the RecyclerView already has
        // an OnFlingListener, so one left by an earlier bind of the same view is cleared first.
        mZeshiPager.setOnFlingListener( null );
        PagerSnapHelper pageSnapHelper = new  PagerSnapHelper();

        pageSnapHelper.attachToRecyclerView(mZeshiPager);
        mZeshiPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reads the page only when scrolling stops, after the snap helper has settled on
                // one page; NO_POSITION (-1) matches no dot, so every dot shows as normal.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    setLoadingState(position);
                }
            }
        });
        mZeshiPager.setFocusableInTouchMode(false);
        mZeshiPager.requestFocus();

        loadZeshiData();
    }

    private void hideContent() {
        mZeshiPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == manageButton) {
            showMenu(manageButton);
        }
    }


    @Override
    public void onRetry() {
        loadZeshiData();
    }

    private void loadZeshiData() {
        if (loading) {
            return;
        }
        AlmanacApi.loadZeshiEntrance(mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(cn.nekocode.rxlifecycle.RxLifecycle.bind((Activity) mContext).<Response<HuangliZeriListBean>>withObservable())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when subscribe is called, before any response, so the flag is set
                        // when loadZeshiData returns.
                        loading = true;
                        hideContent();
                        showLoading();
                    }
                })
                .subscribe(new Observer<Response<HuangliZeriListBean>>() {
                    @Override
                    public void onNext(@NonNull Response<HuangliZeriListBean> response) {
                        HuangliZeriListBean data = response.body();
                        if (data != null && data.getList() != null && data.getList().size() > 0) {

                            // on these channels entries about lottery are left out
                            if (ChannelUtil.isRestrictedChannel(mContext) || (ChannelUtil.isLimitedChannel(mContext) && ChannelUtil
                                    .isLimitEnabled(mContext))) {
                                // Removing through the iterator avoids
                                // ConcurrentModificationException, and the filtering changes the
                                // response list itself before showList builds pages from it.
                                Iterator<HuangliZeriListBean.ZeriItem> iterator = data.getList().iterator();
                                while (iterator.hasNext()) {
                                    HuangliZeriListBean.ZeriItem next = iterator.next();
                                    if (!TextUtils.isEmpty(next.getTitle()) && next.getTitle().contains("彩票")) {
                                        iterator.remove();
                                    }
                                }
                            }

                            showList(data);
                            onLoadSuccess();
                        } else {
                            hideContent();
                            showFailed();
                        }
                        // Cleared only after the views have been updated.
                        loading = false;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        hideContent();
                        showFailed();
                        loading = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    private void buildIndicators() {
        RecyclerView.Adapter adapter = mZeshiPager.getAdapter();
        int count = adapter.getItemCount();
        // One page or none shows no dots; indicatorViews then keeps whatever an earlier build
        // left.
        if (count < 2) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }

        // Old dots are removed so that a reload does not add a second row.
        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(6, 0, 6, 0);
            if (i == 0) {
                imageView.setImageResource(indicatorImages[1]);
            } else {
                imageView.setImageResource(indicatorImages[0]);
            }
            indicatorViews.add(imageView);
            indicatorLayout.addView(imageView);
        }
    }

    /**
     * Selects the dot at position and resets every other dot; a position outside the list leaves
     * every dot normal.
     */
    public void setLoadingState(int position) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == position) {
                indicatorViews.get(i).setImageResource(indicatorImages[1]);
            } else {
                indicatorViews.get(i).setImageResource(indicatorImages[0]);
            }
        }
    }

    private void showList(HuangliZeriListBean body) {
        mZeshiPager.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.VISIBLE);

        // Each successful load installs a new adapter, and buildIndicators must run after it
        // because it reads this adapter's page count.
        ZeshiAdapter zeshiAdapter = new ZeshiAdapter( mContext, body );
        mZeshiPager.setAdapter( zeshiAdapter );

        buildIndicators();
    }

    private class ZeshiAdapter extends RecyclerView.Adapter<ZeshiAdapter.ZeshiViewHolder> {

        private List<HuangliZeriListBean.ZeriItem> items;
        private Context mContext;


        public ZeshiAdapter( Context context, HuangliZeriListBean body){
            // Keeps the response list, so pages reflect the filtering already applied in onNext.
            this.items = body.getList();
            mContext = context;
        }
        @Override
        public ZeshiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.alc_huangli_item_zeshi_item, parent, false);
            return new ZeshiViewHolder( v );
        }

        // each page holds up to ten items: the first five go into leftView, the rest into rightView
        @Override
        public void onBindViewHolder(ZeshiViewHolder holder, int position) {
            // Holders are recycled, so both columns are emptied before the page's entries are
            // added again.
            holder.leftView.removeAllViews();
            holder.rightView.removeAllViews();
            // Example with 23 entries: page 0 has 23 - 10 = 13, so all 10 slots are filled; page 2
            // has 23 - 30 = -7, so leftLimit is 7 and only 3 entries (indices 20 to 22) are added,
            // all of them in leftView.
            int leftRemainSize = items.size() - (position + 1) * 10;
            int leftLimit = leftRemainSize >= 0 ? 0 : -leftRemainSize;
            int viewCount = 10 - leftLimit;
            for (int childIndex = 0; childIndex < viewCount; childIndex++) {
                int index = position * 10 + childIndex;
                if ( childIndex > 4 ){
                    addItemView( holder.rightView, items.get( index ));
                } else{
                    addItemView( holder.leftView, items.get( index ));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Example: 23 entries give ceil(2.3) = 3 pages.
            return (int) Math.ceil(items.size() / 10f);
        }

        private class ZeshiViewHolder extends RecyclerView.ViewHolder {

            LinearLayout leftView;
            LinearLayout rightView;


            /**
             * The item layout must have two LinearLayout children, used as the left and right
             * columns.
             */
            public ZeshiViewHolder(View itemView) {
                super(itemView);
                ViewGroup view = (ViewGroup) itemView;
                leftView = (LinearLayout) view.getChildAt(0);
                rightView = (LinearLayout) view.getChildAt(1);
            }
        }
    }


    private void addItemView(LinearLayout llItem, HuangliZeriListBean.ZeriItem item) {

        // The parent is given only to resolve layout params; the view is added later with its own
        // params.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.alc_huangli_item_zeshi_item2, llItem, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the extra title when one exists, then jumps with the item's action type,
                // content and extra.
                if (item.getZeriItemExtra() != null && !TextUtils.isEmpty(item.getZeriItemExtra().getTitle())) {
                    EventTracker.onBanshiIconClick(mContext, item.getZeriItemExtra().getTitle());
                }
                JumpProtocol.GotoParams params = new JumpProtocol.GotoParams();
                params.setActionType(item.getActionType());
                params.setActionContent(item.getActionContent());
                params.setZeriItemExtra(item.getZeriItemExtra());
                JumpProtocol.jump(mContext, params);
            }
        });
        if (item == null) {
            return;
        }
        // Zero width with weight 1 lets every entry in a column take an equal share of that
        // dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        ImageView image1 = (ImageView) rootView.findViewById(R.id.alc_home_dc_item_icon_img);
        if (!TextUtils.isEmpty(item.getImg())) {
            ImageLoaderHelper.getInstance().displayImage(item.getImg(), image1);
        }
        TextView textView = (TextView) rootView.findViewById(R.id.alc_home_dc_item_name_tv);
        textView.setText(item.getTitle());

        llItem.addView(rootView, params);
    }

}
