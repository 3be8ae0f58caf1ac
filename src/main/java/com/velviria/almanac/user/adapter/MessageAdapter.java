/*
 * Binds each message row: the avatar, the nickname, an unread dot, a reply line, a formatted time
 * and the commented text, all through MessageViewHolder, which newHolder creates via
 * newViewHolder. The adapter registers itself as its own click listener, so a tap reaches
 * onItemClick. That method clears the item's flag, sends event 10 with the position through the
 * bridge listener and lowers the stored unconfirmed count by one. Binding reads the flag the click
 * changes, so the dot goes away the next time that row is bound.
 */
package com.velviria.almanac.user.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.user.R;
import com.velviria.almanac.user.bean.UserMessageList;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.listener.BridgeListener;
import oms.mmc.listener.OnItemClickListener;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.util.ViewUtils;
import oms.mmc.liba_login.widget.image.SmartImageView;

/**
 * 消息页面改良代理
 * <p>
 */
public class MessageAdapter
        extends ItemBinder
        implements OnItemClickListener<UserMessageList.MessageBean> {
    // 上下文
    private Activity activity;

    /**
     * The bridge is handed to ItemBinder along with the row layout; setClickListener(this) is what
     * routes row taps to onItemClick.
     */
    public MessageAdapter(Activity activity, BridgeListener bridge) {
        super(R.layout.alc_activity_user_message_item, bridge);
        this.activity = activity;
        setClickListener(this);
    }

    protected MessageViewHolder newViewHolder(View itemView) {
        return new MessageViewHolder(itemView);
    }

    /*
     * 消息holder
     */
    class MessageViewHolder extends BaseViewHolder2<UserMessageList.MessageBean> {

        private SmartImageView avatarView;
        private TextView replyView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView tipsView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatarView = (SmartImageView) findView(R.id.alc_user_message_icon);
            replyView = (TextView) findView(R.id.alc_user_message_me);
            nameView = (TextView) findView(R.id.alc_user_message_name);
            timeView = (TextView) findView(R.id.alc_user_message_time);
            contentView = (TextView) findView(R.id.alc_user_message_comment_content);
            tipsView = (ImageView) findView(R.id.alc_user_message_tips);
        }

        @Override
        public void bindData(UserMessageList.MessageBean bean) {
            // 普部局中的图标和昵称以及时间
            avatarView.setImageUrl(bean.getAvatar());
            nameView.setText(bean.getNickName());
            // Only a flag of 0 hides the dot; any other value shows it, while onItemClick resets
            // only a flag of exactly 1.
            if (bean.getIsConfirm() == 0) {
                // 未读小红点状态
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
            // 上部分的回复上下文参数
            String replyText = "";
            // When isAnyEmpty reports the reply uid or the reply nickname as empty, the row shows
            // the plain body with no colouring.
            if (ViewUtils.isAnyEmpty(bean.getReplyUid(), bean.getReplyNickname())) {
                // 没有回复对象时只显示内容
                replyView.setText(bean.getBody());
            } else {
                replyText = ResourceUtils.getString(R.string.alc_comment_detail_reply_text) + " ";
                String replyName;
                UserManager userManager = UserManager.getInstance(getContext());
                // The reply target is shown as 我 when its uid equals the logged-in user's id, and
                // by its nickname otherwise.
                if (userManager.getUserInfo().getId().equals(bean.getReplyUid())) {
                    replyName = "我";
                } else {
                    replyName = bean.getReplyNickname();
                }
                // The text is built as prefix, name, full-width colon, then body, and the span
                // offsets below depend on that order.
                replyText = replyText + replyName;
                replyText = replyText + "：" + bean.getBody();
                // 回复 昵称：内容
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#a3a3a3"));
                // 创建SpannableString
                SpannableString spannable = new SpannableString(replyText);
                // 回复
                spannable.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 名字
                ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Color.parseColor("#f69a88"));
                // These offsets assume the reply prefix plus its space is exactly three
                // characters. With replyName 我 (length 1), the grey span covers 0 to 3, the name
                // span 3 to 4, and the body span runs from 4 to the end, so the colon is coloured
                // with the body.
                spannable.setSpan(nameColorSpan, 3, replyName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 消息
                ForegroundColorSpan bodyColorSpan = new ForegroundColorSpan(Color.parseColor("#3a3a3a"));
                spannable.setSpan(bodyColorSpan, replyName.length() + 3, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyView.setText(spannable);
            }
            // 时间
            timeView.setText(DateUtils.formatTime(bean.getCreatedAt(), "yyyy-MM-dd HH:mm"));
            // 内容，如果我发布的返回为空的，就隐藏起来
            if (ViewUtils.isAnyEmpty(bean.getCommentBody())) {
                // The comment view is hidden when the commented text is empty, but setText below
                // still runs for every row, so a reused holder never keeps an old text.
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            // 显示
            contentView.setText(bean.getCommentBody());
        }
    }

    @Override
    protected BaseViewHolder2 newHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void onItemClick(View view, UserMessageList.MessageBean item, int position) {
        CommentBean param = new CommentBean();
        param.setCommentId(item.getCommentId());
        EventTracker.onMsgReplyClick(view.getContext());
        // 更新状态
        if (item.getIsConfirm() == 1) {
            // Only a flag of exactly 1 is cleared and counted, so a second tap on the same item
            // does nothing more than log the click.
            item.setIsConfirm(0);
            getBridgeListener().onEvent(10, null, position);
            int count = PreferenceUtils.getUnconfirmedCount(view.getContext());
            // The stored count is lowered only while it is positive, so it never goes below zero.
            if (count > 0) {
                PreferenceUtils.setUnconfirmedCount(view.getContext(), count - 1);
            }
        }
    }
}
