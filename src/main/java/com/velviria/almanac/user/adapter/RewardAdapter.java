/*
 * Binds reward rows and handles taps on them. Each row shows a name card, a sentence built from
 * the end date and the activity name, and a status icon; the row is coloured red while the status
 * is 2 or lower and grey above that. A tap on a status of 5 or lower logs the click, builds a
 * share URL and opens it in the web view. When the status is 2, the host UserRewardActivity is
 * first asked to rebuild its adapter. Status 6 is only logged, and any other value does nothing.
 */
package com.velviria.almanac.user.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.activity.UserRewardActivity;
import com.velviria.almanac.user.api.UserApi;
import com.velviria.almanac.user.bean.UserRewardList;
import com.velviria.almanac.util.analytics.EventTracker;

import java.text.SimpleDateFormat;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.listener.OnItemClickListener;

/**
 * 礼品
 */
public class RewardAdapter
        extends ItemBinder
        implements OnItemClickListener<UserRewardList.UserRewardBean> {
    private Activity activity;
    public RewardAdapter(Activity activity) {
        super(R.layout.alc_activity_user_reward_item);
        this.activity = activity;
        setClickListener(this);
    }

    @Override
    protected BaseViewHolder2 newHolder(View view) {
        return new RewardViewHolder(view);
    }

    @Override
    public void onItemClick(View view, UserRewardList.UserRewardBean item, int position) {
        // 未领取状态
        if (item.getStatus() <= 5) {
            // 点击领取
            int status = item.getStatus();
            EventTracker.onPrizeClick(activity,status);
            // 准备领取逻辑
            String url = UserApi.buildShareUrl(activity, item.getId(), item.getUrl());
            // An empty URL from buildShareUrl skips both the refresh and the page, leaving only
            // the logged click.
            if (!TextUtils.isEmpty(url)) {
                if (item.getStatus() == 2) {
                    // 尝试刷新状态
                    refreshRewardActivity();
                }
                WebNavigator.openWebUrl(url);
            }
        } else if (item.getStatus() == 6) {
            EventTracker.onPrizeClick(activity,6);
        }
    }

    private void refreshRewardActivity() {
        if (activity != null) {
            if (activity instanceof UserRewardActivity) {
                ((UserRewardActivity) activity).initAdapter();
            }
        }
    }

    private class RewardViewHolder extends BaseViewHolder2<UserRewardList.UserRewardBean> {
        private TextView nameView;
        private TextView contentView;
        private ImageView statusView;

        private SimpleDateFormat dateFormat;
        private ForegroundColorSpan colorSpan;

        public RewardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.alc_reward_name);
            contentView = (TextView) itemView.findViewById(R.id.alc_reward_text);
            statusView = (ImageView) itemView.findViewById(R.id.alc_reward_statue_img);
            // One formatter and one red span are created per holder and reused on every bind.
            dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            colorSpan = new ForegroundColorSpan(0xFFBB353E);
        }

        @Override
        public void bindData(final UserRewardList.UserRewardBean bean) {
            // getEndTime is multiplied by 1000L, turning seconds into the milliseconds
            // SimpleDateFormat expects and making the product a long.
            String content = activity.getString(R.string.alc_user_reward_item_content, dateFormat.format(bean.getEndTime() * 1000L), bean.getActivityName());
            SpannableString span = new SpannableString(content);
            // Status 6 gets the failed icon, while 3 to 5 and anything above 6 get the used icon.
            // Status 2 and below show no icon, and INVISIBLE rather than GONE keeps its space in
            // the layout.
            if (bean.getStatus() > 2) {
                statusView.setVisibility(View.VISIBLE);
                if (bean.getStatus() == 6) {
                    // 失效图标
                    statusView.setImageResource(R.drawable.alc_user_reward_fail);
                } else {
                    // 已领取，使用过了的图标
                    statusView.setImageResource(R.drawable.alc_user_reward_used);
                }
                // 灰色的
                contentView.setTextColor(0xFFB5B5B5);
                nameView.setBackgroundResource(R.drawable.alc_user_reward_card_grey);
            } else {
                // The red span covers characters 4 up to 14, so the formatted content must be at
                // least 14 characters long, or setSpan throws.
                span.setSpan(colorSpan, 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusView.setVisibility(View.INVISIBLE);
                // 红色的
                contentView.setTextColor(0xFF000000);
                nameView.setBackgroundResource(R.drawable.alc_user_reward_card_red);
            }
            contentView.setText(span);
            StringBuilder namestring = new StringBuilder();
            boolean isHaveName = false;
            // Name and value are joined by a line break only when both are present. Name A and
            // value B give A with B on the next line, either one alone is shown by itself, and
            // neither leaves the card empty.
            if (!TextUtils.isEmpty(bean.getName())) {
                isHaveName = true;
                namestring.append(bean.getName());
            }
            if (!TextUtils.isEmpty(bean.getValue())) {
                if (isHaveName) {
                    namestring.append("\n");
                }
                namestring.append(bean.getValue());
            }
            nameView.setText(namestring.toString());
        }
    }

}
