/*
 * Builds a card that shows two image links and a four-column grid of further links, all taken from
 * one DiscoveryGroup. canShow binds the header and views on each pass until a load has started. It
 * then either binds a group it already holds or calls DiscoveryGroup.load, whose callback feeds
 * bindItems. bindItems splits the list by position: the first entry goes to the left image, the
 * second to the right image, and the rest to CesuanAdapter. Every tap, on an image or a grid cell,
 * logs an event and opens that entry's URL in the web screen.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.LoadingCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.modelnterface.module.discover.data.DiscoveryBean;
import com.velviria.almanac.modelnterface.module.discover.data.DiscoveryGroup;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.analytics.EventTracker;

import java.util.List;

/**
 * <p/>
 * 精准测算卡片
 */
public class CesuanCardView extends LoadingCard implements View.OnClickListener {
    /**
     * Holds the entries from the third onward; canShow gives it four columns.
     */
    private RecyclerView gridView;
    private ImageView leftIcon, rightIcon;
    /**
     * Last group passed to bindItems; when it is non-null, canShow can rebind the views without
     * loading again.
     */
    private DiscoveryGroup group;
    private View manageView;
    /**
     * Set when loadData starts and never cleared here, so later canShow calls only rebind the
     * header and keep the views already bound.
     */
    private boolean loaded;
    private LinearLayout contentLayout;

    public CesuanCardView(Context context) {
        super(context);
    }

    @Override
    public boolean canShow(RecyclerViewHolder h, Object object, int position) {
        if (super.canShow(h, object, position)) {
            final boolean hasData = group  != null;

            bindHeader(h);
            // Once a load has begun, only the header is refreshed; the content views and click
            // targets from the first bind stay in use.
            if (loaded) return true;

            contentLayout = (LinearLayout) h.getView(R.id.almanac_cesuan_content_layout);
            gridView = (RecyclerView) h.getView(R.id.alc_huangli_cesuan_gv);
            {
                // With four columns, seven grid entries fill one full row and three cells of a
                // second.
                GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
                gridView.setLayoutManager(manager);
            }
            gridView.setFocusableInTouchMode(false);
            gridView.requestFocus();


            leftIcon = (ImageView) h.getView( R.id.alc_huangli_cesuan_left);
            rightIcon = (ImageView) h.getView( R.id.alc_huangli_cesuan_right);

            if (hasData) {
                bindItems(group);
                onLoadSuccess();
            } else {
                // With no network, the content is hidden and the failed state shown without
                // setting loaded, so the next canShow tries again; onRetry loads directly.
                if (!isNetworkAvailable()) {
                    contentLayout.setVisibility(View.GONE);
                    showFailed();
                } else {
                    loadData();
                }
            }
            return true;
        }
        return false;
    }



    private void bindHeader(final RecyclerViewHolder holder) {
        TextView nameView = (TextView) holder.getView(R.id.alc_home_hl_card_name);
        nameView.setText(R.string.alc_hl_home_title_jingzhucesuan);

        manageView = holder.getView(R.id.alc_home_hl_card_manage);
        manageView.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        loadData();
    }


    private void loadData() {
        // Set before the request so canShow does not start a second load while this one is
        // pending.
        loaded = true;
        showLoading();
        contentLayout.setVisibility(View.GONE);
        // 测算入口来自卡片配置；没有时显示加载失败
        DiscoveryGroup.load(getContext(), 41, tools -> {
            // A null result leaves loaded true, so recovery goes through onRetry rather than
            // canShow.
            if (tools == null) { showFailed(); return; }
            bindItems(tools);
            onLoadSuccess();
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == manageView) {
            showMenu(manageView);
        } else {
            // Grid cells have their own listener in CesuanAdapter, so only the two top images
            // reach this branch; their tag holds the URL set in bindItems.
            if (v instanceof ImageView) {
                if (v == leftIcon) {
                    EventTracker.onAdAllClick(getContext(), "黄历_精准测算_icon1");
                } else if (v == rightIcon) {
                    EventTracker.onAdAllClick(getContext(), "黄历_精准测算_icon2");
                }

                String url = (String) v.getTag();
                WebNavigator.openWebUrlInContext(getContext(), url);
            }
        }
    }

    //绑定数据
    private void bindItems(DiscoveryGroup group) {
        // The group is stored first so a later canShow can rebind it; a null child list then shows
        // the failed state with the content left hidden.
        this.group = group;
        List<DiscoveryBean> listBeans = this.group.getChild();

        if (listBeans == null) {
            showFailed();
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);

        int size = listBeans.size();

        // Example with five entries: entry 0 fills the left image, entry 1 the right image, and at
        // i == 2 the adapter gets entries 2 to 4 and the loop ends. With two or fewer entries no
        // adapter is set.
        for (int i = 0; i < size; i++) {
            DiscoveryBean bean = listBeans.get(i);
            if (i == 0) {
                ImageLoaderHelper.getInstance().displayImage(bean.getImg(), leftIcon);
                leftIcon.setTag(bean.getUrl());
                leftIcon.setOnClickListener(this);
            } else if (i == 1) {
                ImageLoaderHelper.getInstance().displayImage(bean.getImg(), rightIcon);
                rightIcon.setTag(bean.getUrl());
                rightIcon.setOnClickListener(this);
            } else if (i == 2) {
                gridView.setAdapter(new CesuanAdapter(getContext(), group.getChild().subList(2, group.getChild().size())));
                break;
            }
        }
    }


    private class CesuanItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public CesuanItemHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.alc_home_dc_item_name_tv);
            iconView = (ImageView) root.findViewById(R.id.alc_home_dc_item_icon_img);
        }
    }


    private class CesuanAdapter extends RecyclerView.Adapter {
        private List<DiscoveryBean> items;
        private Context context;

        public CesuanAdapter(Context context, List<DiscoveryBean> items) {
            this.items = items;
            this.context = context;
        }


        /**
         * Called from onCreateViewHolder; the view type is not used, since every cell shares one
         * layout.
         */
        public CesuanItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.alc_huangli_item_cesuan_item, null);
            CesuanItemHolder holder = new CesuanItemHolder(view);
            return holder;
        }

        public void bindHolder(CesuanItemHolder holder, int pos) {
            final DiscoveryBean bean = items.get(pos);
            // Example: grid position 2 is the fifth entry overall and logs 黄历_精准测算_icon5.
            final int iconIndex = pos + 3;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 第一和第二个属于icon1、icon2，所以从第三个开始编号
                    EventTracker.onAdAllClick(context, "黄历_精准测算_icon" + iconIndex);
                    WebNavigator.openWebUrlInContext(context, bean.getUrl());
                }
            });

            holder.nameView.setText(bean.getName());
            // An empty image string skips loading, leaving whatever the icon view already shows.
            if (!TextUtils.isEmpty(bean.getImg())) {
                if (holder.iconView != null) {
                    ImageLoaderHelper.getInstance().displayImage(bean.getImg(), holder.iconView);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindHolder((CesuanItemHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
