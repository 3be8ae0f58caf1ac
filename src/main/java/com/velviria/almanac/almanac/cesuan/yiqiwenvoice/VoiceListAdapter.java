/*
 * Binds VoiceBean items into list rows showing an avatar, title, short date, play and praise
 * counts, and a play/pause button, and drives playback through the shared VoicePlayer singleton.
 * onBindItem registers the play button with attachTo, and onItemClick handles clicks only on that
 * button. Tapping a playing item resets the player. Tapping an idle item notifies the bridge
 * listener and starts playback, and the player callbacks then flip the bean's playing flag and the
 * icon. Once the clip is prepared, a play request is sent for the voice id.
 */
package com.velviria.almanac.almanac.cesuan.yiqiwenvoice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.DailyVoiceModel;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import oms.mmc.listener.BridgeListener;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.liba_login.widget.image.SmartImageView;

public class VoiceListAdapter extends ItemBinder<DailyVoiceModel.VoiceBean, VoiceListAdapter.VoiceViewHolder> {

    public VoiceListAdapter(BridgeListener listener) {
        super(R.layout.almanac_yuyin_list_item, listener);
    }

    @Override
    protected VoiceViewHolder newHolder(View itemView) {
        return new VoiceViewHolder(itemView);
    }

    @Override
    protected void onBindItem(VoiceViewHolder holder, DailyVoiceModel.VoiceBean data, int position) {
        attachTo(holder.playButton, holder);
    }

    class VoiceViewHolder extends BaseViewHolder2<DailyVoiceModel.VoiceBean> {
        private SmartImageView avatarView;
        private TextView descView;
        private TextView dateView;
        private TextView listenedView;
        private TextView praiseView;
        private ImageView playButton;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            //头像
            avatarView = (SmartImageView) itemView.findViewById(R.id.almanac_yuyin_item_avactar);
            //语录内容
            descView = (TextView) itemView.findViewById(R.id.almanac_yuyin_item_desc);
            //应用日期
            dateView = (TextView) itemView.findViewById(R.id.almanac_yuyin_item_date);
            //收听次数
            listenedView = (TextView) itemView.findViewById(R.id.almanac_yuyin_item_listened);
            //赞次数
            praiseView = (TextView) itemView.findViewById(R.id.almanac_yuyin_item_paise);
            //播放按钮
            playButton = (ImageView) itemView.findViewById(R.id.almanac_yuyin_item_play);
        }

        @Override
        public void bindData(DailyVoiceModel.VoiceBean voiceBean) {

            //头像
            avatarView.setImageUrl(voiceBean.getTavatar());
            //内容
            descView.setText(voiceBean.getTitle());
            //日期
            String showTime = voiceBean.getShowAt();
            // A value with exactly three dash-separated parts is shown as its last two, e.g.
            // "a-b-c" becomes "b-c". Any other shape is shown unchanged.
            String[] timesplit = showTime.split("[-]");
            String text = showTime;
            if (timesplit.length == 3) {
                text = timesplit[1] + "-" + timesplit[2];
            }
            dateView.setText(text);
            //收听
            int playNum = voiceBean.getPlayCount();
            int praiseNum = voiceBean.getPraiseCount();
            // Counts above 9999 are capped, e.g. 12000 shows "9999+".
            listenedView.setText(playNum > 9999 ? "9999+" : (playNum + ""));
            praiseView.setText(praiseNum > 9999 ? "9999+" : (praiseNum + ""));
            //赞
            if (voiceBean.getPraiseStatus() == 0) {
                Drawable drawable = ResourceUtils.getResources().getDrawable(R.drawable.almanac_yuyin_paise_no_small);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set here from its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                praiseView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = ResourceUtils.getResources().getDrawable(R.drawable.almanac_yuyin_paise_yes_small);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                praiseView.setCompoundDrawables(drawable, null, null, null);
            }

            // The icon follows the bean's flag, so a recycled row shows the right state.
            if (voiceBean.isPlaying()) {
                playButton.setImageResource(R.drawable.almanac_yuyin_pause);
            } else {
                playButton.setImageResource(R.drawable.almanac_yuyin_play);
            }
        }

    }

    @Override
    public void onItemClick(View v, VoiceViewHolder holder) {
        if (v == holder.playButton) {
            final DailyVoiceModel.VoiceBean voice = holder.getData();
            // Stopping resets the shared player, restores the play icon and clears the flag.
            if (voice.isPlaying()) {
                setClickListener(holder);
                voice.setPlaying(false);
            } else {
                // The bridge listener receives action 0 with this row's position before playback
                // is requested.
                getBridgeListener().onAction(0, holder.playButton, getPosition((RecyclerView.ViewHolder) holder));
                VoicePlayer.getInstance().play(holder.getContext(), voice.getVoiceUrl(), new VoicePlayer.PlayerListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The pause icon and playing flag are set only once preparation ends, so
                        // the button still shows play while the clip buffers.
                        holder.playButton.setImageResource(R.drawable.almanac_yuyin_pause);
                        voice.setPlaying(true);
                        // Playback is reported to the server only after the clip has actually
                        // prepared.
                        loadVoiceDetail(v.getContext(), voice.getVid());
                    }

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion and error both reset the player and restore the play icon.
                        setClickListener(holder);
                        voice.setPlaying(false);
                    }

                    @Override
                    public void onError(MediaPlayer mp) {
                        setClickListener(holder);
                        voice.setPlaying(false);
                    }
                });
            }
        }
    }

    /**
     * Sends a play request for the voice id. Both callbacks only delegate to super, so the
     * response is not applied to the bean.
     */
    private void loadVoiceDetail(Context context, String id) {
        AlmanacApi.playVoice(context, id, new HttpCallback<DailyVoiceModel.VoiceBean>() {
            @Override
            public void onSuccess(DailyVoiceModel.VoiceBean voiceBean) {
                super.onSuccess(voiceBean);
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Resets the shared player and shows the play icon on this row.
     */
    private void setClickListener(VoiceViewHolder holder) {
        VoicePlayer.getInstance().reset();
        holder.playButton.setImageResource(R.drawable.almanac_yuyin_play);
    }
}
