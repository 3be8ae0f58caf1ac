/*
 * Server-configured reminder. It reads a MultiChannelApiBean from "ext_data", shows its title,
 * loads its ad image into the background view, plays the notification sound and vibrates once.
 * Sliding up turns the bean's action, action content and extra model into JumpProtocol GotoParams
 * and jumps there. showBackground is overridden, so the base class's random drawables are never
 * applied here; the image changes only when the bean carries a non-empty ad image URL.
 */
package com.velviria.almanac.base.desktopnotify;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.bean.MultiChannelApiBean;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.JumpProtocol;

import java.io.IOException;

/**
 * 桌面提醒--》后台配置
 */
public class DesktopNotifyOriginDialog extends DesktopNotifyBaseDialog {

    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    private MultiChannelApiBean notifyData;

    /**
     * 点击处理
     */
    @Override
    protected void onNotifyClick() {
        //点击跳转
        if(notifyData!=null){


            // The bean fields map one-to-one onto the jump parameters. The destination is decided
            // entirely by JumpProtocol from the action type.
            JumpProtocol.GotoParams gotoParams=new JumpProtocol.GotoParams();
            gotoParams.setActionType(notifyData.getAction());
            gotoParams.setActionContent(notifyData.getActionContent());
            gotoParams.setZeriItemExtra(notifyData.getExtraModel());
            JumpProtocol.jump(this,gotoParams);
        }

    }

    @Override
    protected void initData() {
        notifyData=(MultiChannelApiBean) getIntent().getSerializableExtra("ext_data");

        // Finishing here skips the title, sound and vibration. The base class still calls
        // showBackground, whose null check on notifyData covers this case.
        if(notifyData ==null){
            finish();
            return;
        }

        //初始化标题和图片
        initTitleAndImage();
        //播放声音
        playRingtone();
        //开始震动
        startVibrate();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alc_desktop_notify_dialog;
    }

    /**
     * Runs during initData, before the base class calls showBackground, so the ad image is requested here
     * and again in showBackground.
     */
    private void initTitleAndImage(){
        // Both views come from the shared alc_desktop_notify_dialog layout, which the base class
        // sets before initData runs.
        TextView title_tv=(TextView) findViewById(R.id.alc_desktop_jieri_tv);
        ImageView image_view=(ImageView) findViewById(R.id.almanac_notify_origin_bg);
        if(notifyData !=null){
            //设置标题
            title_tv.setText(notifyData.getTitle());

            if(!TextUtils.isEmpty(notifyData.getAdImg())){
                ImageLoaderHelper.getInstance().displayImage(notifyData.getAdImg(),image_view);
            }

        }
    }

    @Override
    public void showBackground(){
        ImageView adImage=(ImageView) findViewById(R.id.almanac_notify_origin_bg);
        // All three conditions must hold: the view exists, the bean is present, and the URL is
        // non-empty. Otherwise the view keeps whatever the layout or an earlier load put there.
        if(adImage!=null && notifyData!=null&&!TextUtils.isEmpty(notifyData.getAdImg())){
            ImageLoaderHelper.getInstance().displayImage(notifyData.getAdImg(),adImage);
        }
    }


    /**
     * 播放铃声
     */
    private void playRingtone(){
        // Same sequence as the festival reminder: a new player, the default notification URI, a
        // synchronous prepare, then start. An IOException is only printed.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mediaPlayer.prepare();
            mediaPlayer.start();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 开始震动
     */
    private void startVibrate(){
        vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Wait 100 ms, vibrate 400 ms, pause 100 ms, vibrate 400 ms. -1 means no repeat.
        long[] time_normal={100,400,100,400};
        vibrator.vibrate(time_normal,-1);
    }

    @Override
    protected String getTypeName() {
        return "后台配置";
    }

    @Override
    protected void initView() {

    }
}
