/*
 * Shows a daily voice message card: a teacher avatar, a titled clip with a play button, a like
 * counter, and links to a question list and an ask page. canShow binds the views and takes the
 * almanac date and a level from the CalcItem. It then fills the card from memory, from a cached
 * JSON record under three hours old, or from AlmanacApi.loadDailyVoice. Playback goes through the
 * shared VoicePlayer, and playStatus (1 stopped, 2 playing, 3 paused) decides what a tap on the
 * play area does. Likes update the model, the screen and the cache at once, and are undone if the
 * server request fails.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoiceAnalytics;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoicePlayer;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.DailyVoiceModel;
import com.velviria.almanac.almanac.home.dialog.TeacherDialog;
import com.velviria.almanac.almanac.home.dialog.YuyinListDialogFragment;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.web.UrlResolver;
import com.velviria.almanac.base.card.item.LoadingCard;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Locale;

import oms.mmc.liba_login.widget.image.SmartImageView;

public class YuyinCardView extends LoadingCard implements View.OnClickListener {

    /**
     * Cache key for the JSON of the last DailyVoiceModel; both loads and like changes write to it.
     */
    private final String cacheKey2;

    private AlmanacData almanacData;
    /**
     * True while requestVoice is pending and cleared in onFinish, so once the request ends,
     * canShow binds the views again.
     */
    private boolean loading;
    private DailyVoiceModel dailyVoice;
    private ImageView playIcon;
    private AnimationDrawable playAnimation;
    private String playDuration;
    private TextView playText, playTimeText;
    private int playStatus = 1;// 1:停止 2:播放中 3:暂停
    private SmartImageView avatarView;
    private TextView praiseCountText;
    private ImageView praiseIcon;
    /**
     * Context given at construction, handed to VoicePlayer and MissionManager.
     */
    private Context context3;
    private YuyinListDialogFragment playListDialog;
    private TeacherDialog teacherDialog;
    private View manageView;
    private FragmentManager fragmentManager;
    private TextView dailyTitleText;
    private View praiseLayout;
    private LinearLayout contentLayout;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Level taken from the CalcItem, compared with playStatus in updatePlayUi.
     */
    private int voiceType;

    public YuyinCardView(Context context, FragmentManager fragmentManager) {
        super(context);
        context3 = context;
        this.fragmentManager = fragmentManager;
        cacheKey2 = buildKey("37MEIRIYIYAN");
    }

    @Override
    public boolean canShow(RecyclerViewHolder h, Object object, int position) {
        if (super.canShow(h, object, position)) {
            final boolean hasData = dailyVoice != null ;

            bindHeader(h);
            // While a request is in flight only the header is refreshed, so the callbacks keep
            // writing to the views bound before it started.
            if (loading) return true;
            // object must be a CalcItem; its data supplies the date that requestVoice formats.
            CalcItem item= (CalcItem) object;
            voiceType= item.level;
            almanacData=item.data;

            contentLayout = (LinearLayout) h.getView(R.id.almanac_yuyin_content_layout);
            avatarView = (SmartImageView) h.getView(R.id.almanac_yuyin_avactar_iv);
            avatarView.setOnClickListener(this);

            h.getView(R.id.almanac_yuyin_play_layout).setOnClickListener(this);
            playIcon = (ImageView) h.getView(R.id.almanac_yuyin_play_iv);
            playAnimation = (AnimationDrawable) playIcon.getBackground();
            playText = (TextView) h.getView(R.id.almanac_yuyin_play_tv);
            playTimeText = (TextView) h.getView(R.id.almanac_yuyin_play_time_tv);

            praiseLayout = h.getView(R.id.almanac_yuyin_praise_layout);
            praiseLayout.setOnClickListener(this);
            praiseIcon = (ImageView) h.getView(R.id.almanac_yuyin_paise_iv);
            praiseCountText = (TextView) h.getView(R.id.almanac_yuyin_paise_count_tv);
            dailyTitleText = (TextView) h.getView(R.id.almanac_yuyin_daily_title);
            h.getView(R.id.almanac_yuyin_play_list_tv).setOnClickListener(this);
            h.getView(R.id.almanac_yuyin_ask_channel_tv).setOnClickListener(this);
            h.getView(R.id.almanac_yuyin_ask_tv).setOnClickListener(this);

            if (hasData) {
                refreshView();
                onLoadSuccess();
            } else {
                CacheEntry entry2 = queryRecord(cacheKey2);
                // 10800000 ms is three hours. Example: a record saved two hours ago is parsed and
                // shown; one saved four hours ago leads to a network request, or to the failed
                // state when offline. An empty value counts as no record.
                final boolean uselocal = entry2 != null  && !TextUtils.isEmpty(entry2.getValue()) && (System.currentTimeMillis() - entry2.getTime()) < 10800000L;
                if (uselocal) {//使用缓存数据
                    try {
                        String string = entry2.getValue();
                        setVoice(GsonUtils.getGson().fromJson(string, DailyVoiceModel.class));
                        onLoadSuccess();
                    } catch (Exception e) {
                        contentLayout.setVisibility(View.GONE);
                        showFailed();
                    }
                } else if (!isNetworkAvailable()) {
                    contentLayout.setVisibility(View.GONE);
                    showFailed();
                } else {
                    requestVoice();
                }
            }
            return true;
        }
        return false;
    }

    private void bindHeader(final RecyclerViewHolder  holder) {
        TextView nameView = (TextView) holder.getView(R.id.alc_home_hl_card_name);
        nameView.setText(R.string.alc_almanac_hl_daily_yuyin);

        manageView = holder.getView(R.id.alc_home_hl_card_manage);
        manageView.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        requestVoice();
    }

    private void requestVoice() {
        loading = true;
        showLoading();
        contentLayout.setVisibility(View.GONE);
        // The date comes from the almanac's solar day set in canShow, so the card asks for that
        // day's voice, formatted as yyyy-MM-dd.
        String date = dateFormat.format(almanacData.solar.getTime());
        AlmanacApi.loadDailyVoice(getContext(), date, new HttpCallback<DailyVoiceModel>() {
            @Override
            public void onSuccess(DailyVoiceModel data) {
                // Only a reply with both a voice and a teacher is cached and shown, since
                // refreshView and the click handlers read both.
                if (data != null && data.getVoice() != null && data.getTeacher() != null) {
                    // Cached before binding, so the next canShow within three hours reuses it.
                    saveRecord(cacheKey2, GsonUtils.getGson().toJson(data));
                    setVoice(data);
                    onLoadSuccess();
                } else {
                    showFailed();
                }
            }

            @Override
            public void onError(HttpError error) {
                showFailed();
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    private void setVoice(final DailyVoiceModel data) {
        dailyVoice = data;
        refreshView();
    }

    private void refreshView() {
        contentLayout.setVisibility(View.VISIBLE);
        String avatar = dailyVoice.getTeacher().getAvatar();
        avatarView.setImageUrl(avatar);
        // A status of 0 means not yet liked; any other value shows the liked icon.
        if (dailyVoice.getVoice().getPraiseStatus() == 0) {
            praiseIcon.setImageResource(R.drawable.alc_huangli_daily_dislike);
        } else {
            praiseIcon.setImageResource(R.drawable.alc_huangli_daily_like);
        }
        int praiseCount = dailyVoice.getVoice().getPraiseCount();
        // The count is shown raw here, while the like handlers cap it at 999+.
        praiseCountText.setText(praiseCount + "");
        String title = dailyVoice.getVoice().getTitle();
        dailyTitleText.setText("主题:" + title);
        updatePlayUi();
    }

    /**
     * Applies the CalcItem level to the current playStatus. Example: level 3 while playing (2)
     * pauses the player, level 1 while stopped resets the player, and level 2 while playing only
     * sets the label, animation and status again. Level 1 or 2 that differs from playStatus
     * changes nothing.
     */
    private void updatePlayUi() {
        if (this.voiceType == playStatus) {
            if (playStatus == 1) {
                stopPlayback();
            }
            if (this.voiceType == 2) {
                startPlayback();
            }
            if (this.voiceType == 3) {
                pausePlayback();
            }
        } else if (this.voiceType == 3) {
            if (playStatus == 1) {
                stopPlayback();
            } else if (playStatus == 3) {
                pausePlayback();
            } else if (playStatus == 2) {
                pausePlayback();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAY_STATUS {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.almanac_yuyin_avactar_iv) {//专家头像事件
            VoiceAnalytics.onVoiceMasterClick(getContext(), dailyVoice.getTeacher().getNickname());
            // The dialog is built once from the first dailyVoice and reused on later taps.
            if (teacherDialog == null) {
                teacherDialog = TeacherDialog.newInstance(dailyVoice);
            }
            teacherDialog.showYuyinDialog(fragmentManager);
        } else if (id == R.id.almanac_yuyin_play_layout) {//播放事件
            if (dailyVoice != null) {
                // Taps cycle from stopped to playing (through the player's onPrepared), from
                // playing to paused, and from paused to playing.
                if (playStatus == 1) {
                    String voiceUrl = dailyVoice.getVoice().getVoiceUrl();
                    // The UI and playStatus switch to playing only in onPrepared. Until then
                    // playStatus stays 1.
                    VoicePlayer.getInstance().play(context3, voiceUrl, new VoicePlayer.PlayerListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            HabitCollectManager.getInstance().addOperate(getContext(), "yy");
                            VoiceAnalytics.onVoicePlay(getContext());
                            startPlayback();
                            recordPlay();
                            // Duration in whole seconds with a ″ mark; for example, 65400 ms
                            // becomes 65″.
                            playDuration = (mp.getDuration() / 1000) + "″";
                        }

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayback();
                        }

                        @Override
                        public void onError(MediaPlayer mp) {
                            stopPlayback();
                            Toast.makeText(getContext(), R.string.almanac_yuyin_play_net_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The mission is completed on the tap itself, before the clip is known to have
                    // prepared.
                    MissionManager.getInstance(context3).completeMission(19);
                } else if (playStatus == 2) {
                    pausePlayback();
                } else if (playStatus == 3) {
                    resumePlayback();
                }
            }
        } else if (id == R.id.almanac_yuyin_praise_layout) {//点赞事件
            togglePraise();
        } else if (id == R.id.almanac_yuyin_play_list_tv) {//播放列表
            VoiceAnalytics.onVoiceButtonClick(getContext(), "语音列表");
            if (playListDialog == null) {
                // Built once from the current dailyVoice; the isAdded check keeps a second tap
                // from showing it while it is already attached.
                playListDialog = YuyinListDialogFragment.newInstance(dailyVoice);
            }
            if (!playListDialog.isAdded()) {
                playListDialog.showDialog(fragmentManager, new YuyinListDialogFragment.PlayStartListener() {
                    @Override
                    public void onPlayStarted() {
                        // When the list reports that playback began, this card returns to the
                        // stopped state, with its label, animation and playStatus reset.
                        stopPlayback();
                    }
                });
            }
        } else if (id == R.id.almanac_yuyin_ask_channel_tv) {//问答频道
            VoiceAnalytics.onVoiceButtonClick(getContext(), "问答频道");
            // Pauses only when playing, so the clip can be resumed later; the page URL carries the
            // teacher's tid.
            pauseIfPlaying();
            WebNavigator.openWebUrlInContext(getContext(), UrlResolver.getUrl(getContext(), "wendalist", dailyVoice.getTeacher().getTid()));
        } else if (id == R.id.almanac_yuyin_ask_tv) {//我要提问
            VoiceAnalytics.onVoiceButtonClick(getContext(), "我要提问");
            pauseIfPlaying();
            WebNavigator.openWebUrlInContext(getContext(), UrlResolver.getUrl(getContext(), "tiwen", dailyVoice.getTeacher().getTid()));
        } else if (v == manageView) {
            showMenu(manageView);
        }
    }

    //新增播放记录
    private void recordPlay() {
        // Reports the play to the server by vid; both outcomes go to the default HttpCallback
        // handlers.
        AlmanacApi.playVoice(getContext(), dailyVoice.getVoice().getVid(), new HttpCallback<DailyVoiceModel.VoiceBean>() {
            @Override
            public void onSuccess(DailyVoiceModel.VoiceBean data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    //点赞
    private void togglePraise() {
        // Likes go one way here: any non-zero status only shows a toast.
        int status = dailyVoice.getVoice().getPraiseStatus();
        if (status != 0) {//有赞，不允许再赞
            Toast.makeText(getContext(), R.string.almanac_yuyin_praise_already, Toast.LENGTH_SHORT).show();
            return;
        }
        VoiceAnalytics.onVoiceLikeClick(getContext(), dailyVoice.getVoice().getTitle());
        int voicePraiseCount = dailyVoice.getVoice().getPraiseCount();
        // The voice and teacher counts go up by one and the status becomes 1 before the server
        // answers.
        dailyVoice.getVoice().setPraiseCount(voicePraiseCount + 1);
        dailyVoice.getVoice().setPraiseStatus(1);

        int teacherPraiseCount = dailyVoice.getTeacher().getPraiseCount();
        dailyVoice.getTeacher().setPraiseCount(teacherPraiseCount + 1);

        int yy = dailyVoice.getVoice().getPraiseCount();
        // Example: 1000 likes display as 999+, and 999 as 999.
        praiseCountText.setText(yy > 999 ? "999+" : yy + "");
        praiseIcon.setImageResource(R.drawable.alc_huangli_daily_like);

        saveRecord(cacheKey2, GsonUtils.getGson().toJson(dailyVoice));//先更新本地的赞

        AlmanacApi.praiseVoice(getContext(), dailyVoice.getVoice().getVid(), new HttpCallback<DailyVoiceModel.VoiceBean>() {
            @Override
            public void onSuccess(DailyVoiceModel.VoiceBean data) {
                if (data != null) {
                    String vid = data.getVid();
                    String msg = data.getMsg();
                    // A reply whose vid and msg are both empty counts as refused and rolls the
                    // like back; a null reply keeps it.
                    if (TextUtils.isEmpty(vid) && TextUtils.isEmpty(msg)) {
                        cancelPraise();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                cancelPraise();
            }
        });
    }

    //取消点赞
    private void cancelPraise() {
        // Reverses the changes of togglePraise: both counts drop by one, the status returns to 0,
        // and the cache is rewritten so a reload does not bring the like back.
        int voicePraiseCount = dailyVoice.getVoice().getPraiseCount();
        dailyVoice.getVoice().setPraiseCount(voicePraiseCount - 1);
        dailyVoice.getVoice().setPraiseStatus(0);

        int teacherPraiseCount = dailyVoice.getTeacher().getPraiseCount();
        dailyVoice.getTeacher().setPraiseCount(teacherPraiseCount - 1);

        int yy = dailyVoice.getVoice().getPraiseCount();
        praiseCountText.setText(yy > 999 ? "999+" : yy + "");
        praiseIcon.setImageResource(R.drawable.alc_huangli_daily_dislike);

        saveRecord(cacheKey2, GsonUtils.getGson().toJson(dailyVoice));

        Toast.makeText(getContext(), R.string.almanac_yuyin_praise_net_error, Toast.LENGTH_SHORT).show();
    }

    //暂停播放
    private void pauseIfPlaying() {
        if (playStatus == 2) {
            pausePlayback();
        }
    }

    //播放动画效果
    private void startPlayback() {
        // playText is null until canShow binds the views, so before that these state helpers
        // change nothing, not even the player. Unlike resumePlayback, this helper makes no player
        // call; it only sets the label, animation and status.
        if (playText != null) {
            playText.setText(getContext().getString(R.string.almanac_yuyin_play_pause));
            playAnimation.start();
            playStatus = 2;
        }
    }

    private void pausePlayback() {
        if (playText != null) {
            playText.setText(getContext().getString(R.string.almanac_yuyin_play_resume));
            VoicePlayer.getInstance().pause();
            playAnimation.stop();
            playStatus = 3;
        }
    }

    /**
     * Reached only from the paused state (3) in onClick.
     */
    private void resumePlayback() {
        if (playText != null) {
            playText.setText(getContext().getString(R.string.almanac_yuyin_play_pause));
            VoicePlayer.getInstance().resume();
            playAnimation.start();
            playStatus = 2;
        }
    }

    /**
     * Resets the shared player rather than pausing it; playStatus 1 makes the next play tap call
     * VoicePlayer.play again.
     */
    private void stopPlayback() {
        if (playText != null) {
            playText.setText(getContext().getString(R.string.almanac_yuyin_paly_start));
            VoicePlayer.getInstance().reset();
            playAnimation.stop();
            playStatus = 1;
        }
    }
}
