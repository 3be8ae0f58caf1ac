/*
 * Drives the almanac page's title bar. It shows the bound day's solar and lunar date, toggles the
 * today/ad and AR icons, and forwards weather views and lifecycle events to a WeatherFacade
 * handle. It also shows a message entry whose target URL comes from online config. The host must
 * call loadConfig before bindData, because loadConfig creates the notifyText buffer that bindData
 * rebuilds, and bindViews must run before bindData or any tap, since both write to the looked-up
 * views. bindData stores the AlmanacData that onClick later reads and builds a spoken summary,
 * which the iv_mingdeng icon tap hands to the VoiceProvider.
 */
package com.velviria.almanac.almanac.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.LunarContext;
import com.velviria.almanac.base.notification.NotificationHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.provider.VoiceProvider;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.voice.ServiceActivityProvider;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.weather.WeatherFacade;

import java.util.Calendar;

import oms.mmc.listener.BridgeListener;
import oms.mmc.util.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头部状态布局
 **/

public class TitleMenuPresenter implements View.OnClickListener {

    private boolean paused;

    private Context context;
    private TextView dateTv;
    private TextView lunarTv;

    private ImageView weatherIconIv;
    private View weatherLayout;
    private TextView weatherTv;
    private TextView locationTv;

    private MenuClickListener menuListener;
    //今日或广告
    private ImageView todayOrAdIv;
    //AR
    private ImageView arIv;

    private View msgLayout;
    private BGABadgeImageView msgIv;
    private TextView hlMessagePoint;


    /**
     * Target of the message entry tap; filled from the online config's url key, or an empty string
     * when that key is missing.
     */
    private String entranceUrl;
    /**
     * Read from the online config's isOpen key in loadConfig; false when that key is absent.
     */
    private boolean entranceOpen=false;
    private boolean messageRead;

    /**
     * Weather handle from WeatherFacade; every WeatherFacade call in this class passes it back as
     * the first argument.
     */
    private Object helper;
    /**
     * Set only when the context implements BridgeListener; otherwise it stays null.
     */
    private BridgeListener lifecycleCallback;

    private AlmanacData almanacData;
    private LunarContext algorithmHelper;
    private VoiceProvider player;
    /**
     * Spoken summary of the bound day: created in loadConfig, refilled by buildNotifyText on each
     * bindData, and read by the iv_mingdeng tap, which does nothing while it is empty.
     */
    private StringBuilder notifyText;

    public TitleMenuPresenter(Context context) {
        this.context = context;
        helper = WeatherFacade.getWeatherHandle(context);
        if(context instanceof BridgeListener){
            lifecycleCallback = (BridgeListener)context;
        }
        algorithmHelper = new LunarContext(context);
        // Voice player shared by the iv_mingdeng tap and the lifecycle methods, each of which
        // null-checks it before use.
        player = ServiceActivityProvider.getModuleConfig();
        player.init(context,null);
    }

    public void setListener(MenuClickListener listener) {
        this.menuListener = listener;
    }


    public void loadConfig() {
        paused = false;
        WeatherFacade.registerListener(helper);
        OnlineConfig.update(context);
        // The entrance key holds a JSON object; if it fails to parse, the JSONException is caught
        // and entranceOpen and entranceUrl keep their previous values.
        String json = OnlineConfig.getString(context, "alc_home_yggy_entrance_gray");
        try {
            JSONObject jsonObject = new JSONObject(json);
            entranceOpen = jsonObject.optBoolean("isOpen", false);
            entranceUrl = jsonObject.optString("url","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh buffer on each call; bindData must come after this, since buildNotifyText
        // appends to notifyText without a null check.
        notifyText = new StringBuilder();
    }

    public void onPause() {
        WeatherFacade.attachView(helper);
        WeatherFacade.detachView(helper);
        if(player!=null )player.pause();
    }

    public void onStop() {
        WeatherFacade.unregisterListener(helper);
        if(player!=null )player.stop();
    }

    public void onResume() {
        paused = true;
        WeatherFacade.releaseView(helper);
        if(player!=null )player.destroy();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeatherFacade.onActivityResult(helper,requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WeatherFacade.onRequestPermissionsResult(helper,requestCode,permissions,grantResults);
    }


    /**
     * Looks up every title-bar view under root and makes this presenter the click listener for the
     * weather icon and layout, the today/ad and AR icons, the message layout and the iv_mingdeng
     * icon.
     */
    public void bindViews(View root) {
        dateTv = (TextView) root.findViewById(R.id.almanac_title_menu_date_tv);
        lunarTv = (TextView) root.findViewById(R.id.almanac_title_menu_lunar_tv);

        weatherIconIv = (ImageView) root.findViewById(R.id.almanac_title_menu_normal_weather_icon_iv);
        weatherIconIv.setOnClickListener(this);
        weatherLayout = root.findViewById(R.id.almanac_title_menu_normal_weather_layout);
        weatherLayout.setOnClickListener(this);
        weatherTv = (TextView) root.findViewById(R.id.almanac_title_menu_normal_weather_tv);
        locationTv = (TextView) root.findViewById(R.id.almanac_title_menu_normal_location_tv);

        todayOrAdIv = (ImageView) root.findViewById(R.id.almanac_title_menu_today_or_ad_iv);
        arIv = (ImageView) root.findViewById(R.id.almanac_title_menu_ar_iv);
        todayOrAdIv.setOnClickListener(this);
        arIv.setOnClickListener(this);

        msgLayout = root.findViewById(R.id.almanac_title_menu_msg_layout);
        msgIv = (BGABadgeImageView) root.findViewById(R.id.almanac_title_menu_msg_iv);

        // The message entry starts hidden, and only updateMessageState(true) makes it visible.
        msgLayout.setVisibility(View.GONE);
        msgLayout.setOnClickListener(this);
        hlMessagePoint = (TextView) root.findViewById(R.id.alc_home_hl_message_point);



        WeatherFacade.bindWeatherViews(helper,weatherIconIv,locationTv,weatherTv);

        root.findViewById(R.id.iv_mingdeng).setOnClickListener(this);
    }

    /**
     * Chooses icons by edition. In the normal edition a date equal to today hides the today/ad
     * icon and shows AR, and any other date does the reverse. In the special edition only the
     * today/ad icon is toggled, using KeyboardUtil.isToday, and arIv is left as it was.
     */
    public void updateTodayIcons(Calendar solar) {
        if (!AppEditionUtils.isSpecialEdition(context)) {
            if (DateUtils.isSameDay(solar, Calendar.getInstance())) {
                todayOrAdIv.setVisibility(View.GONE);
                arIv.setVisibility(View.VISIBLE);
            } else {
                todayOrAdIv.setVisibility(View.VISIBLE);
                arIv.setVisibility(View.GONE);
            }
        } else {
            if (KeyboardUtil.isToday(solar)) {
                todayOrAdIv.setVisibility(View.GONE);
            } else {
                todayOrAdIv.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        //点击了今日广告
        if (v == todayOrAdIv) {
            // almanacData comes from bindData, so this branch needs bindData to have run; a day
            // without a solar calendar is ignored.
            if (almanacData.solar == null) {
                return;
            }
            if(menuListener!=null)menuListener.onTodayAdClick();
        } else if(v==msgLayout){
            // Opening messages clears the badge and the red dot and stores the current time under
            // alc_yggy_message_time, then opens entranceUrl through WebNavigator.
            if (msgIv.isShowBadge()) {
                msgIv.hiddenBadge();
            }
            hlMessagePoint.setVisibility(View.GONE);
            PreferenceUtils.setLongValue(context, "alc_yggy_message_time", System.currentTimeMillis());
            messageRead = true;
            EventTracker.onYggy(context,"进入");
            WebNavigator.openWebUrlWithFlag(context,entranceUrl);

        } else if(v==arIv){
            if(context instanceof Activity &&context instanceof Activity){
                NotificationHelper.getInstance((Activity) context).openArPlugin();
            }
        } else if(v.getId()==R.id.iv_mingdeng ) {
            // Speaks the summary only when a player exists and bindData has filled notifyText; if
            // speech is already playing it shows a toast instead of restarting.
            if(player!=null && notifyText.length()>0) {
                boolean currPlay = player.isSpeaking();
                if(currPlay) {
                    Toast.makeText(context,"正在播放",Toast.LENGTH_SHORT).show();
                }  else {
                    player.speak(notifyText.toString(),null);
                }
            }
        }
    }

    /**
     * 更新消息栏状态
     */
    public void updateMessageState(boolean hasMsg){
        // hasMsg toggles the message entry's visibility, tints msgIv red or transparent, and swaps
        // the badge background.
        int visibility = hasMsg ?View.VISIBLE:View.GONE;
        int bg = hasMsg ?R.drawable.almanac_title_msg_count_bg:R.drawable.almanac_title_msg_count_bg2;
        int color = hasMsg? resolveColor(R.color.alc_hl_color_red_first):Color.TRANSPARENT;
        msgLayout.setVisibility(visibility);
        msgIv.setColorFilter(color);
        hlMessagePoint.setBackgroundResource(bg);
    }

    /**
     * Context.getColor exists only from API 23 (M), so older devices fall back to
     * Resources.getColor.
     */
    private int resolveColor(int colorCls){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) return  context.getResources().getColor(colorCls);
        return context.getColor(colorCls);
    }

    /**
     * 绑定数据
     *
     * @param data 模型数据
     */
    public void bindData(AlmanacData data) {
        // Kept for onClick and buildNotifyText, which read its solar calendar and its lunar, yi
        // and ji fields.
        almanacData = data;
        String y = "" + data.solarYear;
        // One is added to the stored month before padding, so a stored 0 is shown as month 1.
        String m = DateUtils.padTwoDigits(data.solarMonth+1);
        String d = DateUtils.padTwoDigits(data.solarDay);
        String tile= context.getString(R.string.alc_yueli_title, y, m);
        dateTv.setText(context.getString(R.string.alc_base_date_format_ymd,y,m,d));
        String lunar = context.getString(R.string.oms_mmc_date_lunar) +
                data.lunarMonthStr + data.lunarDayStr + " " + data.weekCNStr;
        lunarTv.setText(lunar);

        // Refreshes the today/AR icons for the new date and rebuilds the spoken summary; the
        // rebuild needs the notifyText buffer from loadConfig.
        updateTodayIcons(data.solar);
        buildNotifyText();
    }

    private void buildNotifyText(){
        // Clears any previous summary so each bindData starts from an empty buffer.
        if(notifyText!=null && notifyText.length()>0) notifyText.delete(0,notifyText.length());

        // Calendar milliseconds are divided by 1000, so formatTime receives a seconds value.
        long notifyTime = almanacData.solar.getTimeInMillis() / 1000;
        notifyText.append(ResourceUtils.getString(R.string.almanac_notify_festival));
        notifyText.append(":");
        String time = DateUtils.formatTime(notifyTime,"yyyy年MM月dd日");
        notifyText.append(time);

        // Lunar month and day names are looked up from the numeric lunarMonth and lunarDay through
        // the LunarContext built in the constructor.
        String notifyLunar = Lunar.getLunarMonthString(almanacData.lunarMonth,algorithmHelper) +
                Lunar.getLunarDayString(almanacData.lunarDay,algorithmHelper);
        //农历
        String lunarStr = ResourceUtils.getString(R.string.almanac_lunar_string) + notifyLunar;
        notifyText.append("，");
        notifyText.append(lunarStr+"，");
        //宜
        String yi = TextFormatUtils.replaceHashWithDoubleSpace(almanacData.yidata.toString());
        String ji = TextFormatUtils.replaceHashWithDoubleSpace(almanacData.jidata.toString());
        notifyText.append("。").append(ResourceUtils.getString(R.string.almanac_huangli_yi)).append(":");
        if(yi.length()>10) {
            notifyText.append(yi.substring(0,10));
        }  else {
            notifyText.append(yi);
        }
        //忌
        notifyText.append("。").append(ResourceUtils.getString(R.string.almanac_huangli_ji)).append(":");
        if(ji.length()>10) {
            notifyText.append(ji.substring(0,10));
        } else {
            notifyText.append(ji);
        }

    }

}
