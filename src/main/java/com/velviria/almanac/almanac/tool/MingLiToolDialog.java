/*
 * Shows a panel of almanac tools by adding an inflated view straight to the activity window's
 * decor view instead of using a Dialog. The constructor inflates and wires every view once.
 * setData then fills the four-direction, nine-palace and daily texts from an AlmanacData and
 * animates the panel in, and it can be called again to rebind and re-show. Tapping the close icon
 * or the backdrop plays an exit animation, while tapping a tool entry removes the panel at once,
 * logs the choice and navigates to the matching screen with the bound day's time. The dismissing
 * flag is set by dismiss, cleared by animateIn and returned as is by isShowing.
 */
package com.velviria.almanac.almanac.tool;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.RouterBuilder;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.almanac.view.JiuGongFeiXingView;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 命理小工具
 **/

public class MingLiToolDialog implements View.OnClickListener {

    private ImageView closeIv;
    private Activity activity;

    private View luopanLayout;
    private View feixingLayout;
    private View xingyaoLayout;
    private View jixiongLayout;

    private ViewGroup decorView;
    /**
     * Set by setData; onClick reads its solar calendar, so entry taps need setData to have run
     * first.
     */
    private AlmanacData almanacData;
    private ViewGroup dialogView;
    private boolean dismissing = false;

    private TextView xiTv;
    private TextView guiTv;
    private TextView caiTv;
    private TextView shengTv;

    private JiuGongFeiXingView jiuNianView;
    private JiuGongFeiXingView jiuYueView;
    private JiuGongFeiXingView jiuRiView;


    private TextView rilu;
    private TextView liuyao;
    private TextView taishen;
    private TextView jinfujing;
    private TextView wuhou;
    private TextView jishen;
    private TextView xiongsha;

    public MingLiToolDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public boolean isShowing() {
        return dismissing;
    }

    private void initViews() {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated with decorView as parent only for layout params, since attach is false; it
        // joins the window later in animateIn.
        dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.alc_almanac_dialog_layout, decorView, false);
        // The tool content sits inside dialogView, whose own click listener handles taps on the
        // backdrop.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.alc_fragment_mingli_tool, dialogView, false);
        closeIv = (ImageView) rootView.findViewById(R.id.alc_almanac_mingli_tool_close);
        closeIv.setOnClickListener(this);

        luopanLayout = rootView.findViewById(R.id.almanac_mingli_tool_luopan_layout);
        luopanLayout.setOnClickListener(this);
        feixingLayout = rootView.findViewById(R.id.almanac_mingli_tool_feixing_layout);
        feixingLayout.setOnClickListener(this);
        xingyaoLayout = rootView.findViewById(R.id.almanac_mingli_tool_xingyao_layout);
        xingyaoLayout.setOnClickListener(this);
        jixiongLayout = rootView.findViewById(R.id.almanac_mingli_tool_jixiong_layout);

        //4方
        xiTv = (TextView) rootView.findViewById(R.id.alc_almanac_mingli_tool_xi_tv);
        guiTv = (TextView) rootView.findViewById(R.id.alc_almanac_mingli_tool_gui_tv);
        caiTv = (TextView) rootView.findViewById(R.id.alc_almanac_mingli_tool_cai_tv);
        shengTv = (TextView) rootView.findViewById(R.id.alc_almanac_mingli_tool_sheng_tv);
        jiuNianView = (JiuGongFeiXingView) rootView.findViewById(R.id.alc_almanac_mingli_tool_jiu_nian);
        jiuYueView = (JiuGongFeiXingView) rootView.findViewById(R.id.alc_almanac_mingli_tool_jiu_yue);
        jiuRiView = (JiuGongFeiXingView) rootView.findViewById(R.id.alc_almanac_mingli_tool_jiu_ri);

        rilu = (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_rilu_tv);
        liuyao = (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_liuyao_tv);
        taishen = (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_taishen_tv);
        jinfujing= (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_jingfu_tv);
        wuhou = (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_wuhou_tv);

        jishen = (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_jishen_tv);
        // Unlike the other text rows, the jishen and xiongsha rows are clickable and open the card
        // detail route.
        jishen.setOnClickListener(this);
        xiongsha = (TextView) rootView.findViewById(R.id.alc_home_hl_mingsu_xiongsha_tv);
        xiongsha.setOnClickListener(this);

        dialogView.addView(rootView);
        // Registering this presenter on dialogView makes a backdrop tap dismiss the panel with an
        // animation.
        dialogView.setOnClickListener(this);
    }

    public void setData(AlmanacData almanacData) {
        this.almanacData = almanacData;
        bindTexts();
        // Texts are bound before the panel is added, so it appears already filled.
        animateIn();
    }

    private void bindTexts() {
        //4方
        String xi = "喜神   "+almanacData.xishenfwStr;
        xiTv.setText(xiText(xi));
        String gui = "贵神   "+almanacData.guishenfwStr;
        guiTv.setText(xiText(gui));
        String cai = "财神   "+almanacData.caishenfwStr;
        caiTv.setText(xiText(cai));
        String sheng = "生门   "+almanacData.shengmenfwStr;
        shengTv.setText(xiText(sheng));

        //飞星
        int[] lunarYearInfo = AlmanacHelper.getLunarYearInfo(activity, almanacData.lunar);
        int[][] yearFly = new int[3][3];
        int[][] monthFly = new int[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Row-major index: i=1, j=2 gives index 5, the sixth digit.
                int index = i * 3 + j;
                yearFly[i][j] = digitAt(lunarYearInfo[0], index);
                monthFly[i][j] = digitAt(lunarYearInfo[1], index);
            }
        }
        jiuNianView.setDatas(yearFly);
        jiuYueView.setDatas(monthFly);
        jiuRiView.setDatas(almanacData.feixing);

        //日禄
        StringBuffer stringBuffer = new StringBuffer();
        // luHu indexes the di_zhi array directly; a luJin of -1 means no second line, and any
        // other value indexes the tian_gan array.
        stringBuffer.append(activity.getString(R.string.alc_card_feixing_hulu, activity.getResources().getStringArray(R.array.oms_mmc_di_zhi)[almanacData.luHu]));
        if (-1 != almanacData.luJin) {
            stringBuffer.append("\n");
            stringBuffer.append(activity.getString(R.string.alc_card_feixing_jinlu, activity.getResources().getStringArray(R.array.oms_mmc_tian_gan)[almanacData.luJin]));
        }
         rilu.setText(stringBuffer);
         //六曜
         String liuyaoStr = activity.getResources().getStringArray(R.array.alc_data_liuyao)[almanacData.liuyao];
         liuyao.setText(liuyaoStr);

        //胎神
        String taishenStr = TextFormatUtils.replaceHashWithSeparator(activity, almanacData.taishen);
        try {
            // When style is not 4, the last two characters move to their own line, so ABCDEF
            // becomes ABCD, a newline, then EF. A string shorter than two characters throws in
            // substring before taishenStr is reassigned, so the catch leaves it unchanged.
            if (4 != AlcConfig.style) {
                String[] split = {taishenStr.substring(0, taishenStr.length() - 2), taishenStr.substring(taishenStr.length() - 2)};
                taishenStr = split[0] + "\n" + split[1];
            }
        } catch (Exception e) {
            //截取字符串异常
        }
        taishen.setText(taishenStr);
        //金符经
        String jinFuJingStr = activity.getResources().getStringArray(R.array.alc_data_jinfujing)[almanacData.jinfujing];
        jinfujing.setText(jinFuJingStr);
        String wuHouStr = activity.getResources().getStringArray(R.array.alc_data_wuhou)[almanacData.wuhou];
        wuhou.setText(wuHouStr);

        //吉神
        String jishen = TextFormatUtils.replaceHashWithSpace(almanacData.jishen);
        this.jishen.setText(jiShenText(jishen));

        //凶煞
        String xiongsha = TextFormatUtils.replaceHashWithSpace(almanacData.xiongshen);
        this.xiongsha.setText(xiongShaText(xiongsha));

    }

    /**
     * Prefixes the label and colours only the first two characters, which are the label itself,
     * leaving the list in the default colour.
     */
    private SpannableStringBuilder jiShenText(String text){
        String src = "吉神   "+text;
        SpannableStringBuilder builder = new SpannableStringBuilder(src);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00832B"));
        builder.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
    /**
     * Same layout as jiShenText, with a different label and colour.
     */
    private SpannableStringBuilder xiongShaText(String text){
        String src = "凶煞   "+text;
        SpannableStringBuilder builder = new SpannableStringBuilder(src);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E61E23"));
        builder.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns a non-positive value unchanged, so every cell of the grid gets that value. Otherwise
     * it returns the digit at index in the decimal form; for example, 123456789 with index 4 gives
     * 5. Positive values need at least index+1 digits, or charAt throws.
     */
    private int digitAt(int theValue,int index){
        if(theValue<=0) return theValue;
        String str = String.valueOf(theValue);
        char value = str.charAt(index);
        return Integer.valueOf(String.valueOf(value));
    }

    /**
     * Here the label is already part of text; the span again covers only its first two characters.
     */
    private SpannableStringBuilder xiText(String text){
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3D3C3C"));
        builder.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void animateIn() {
        Animation animationIn = AnimationUtils.loadAnimation(activity, R.anim.almanac_mingli_tool_in);
        // The duration is forced to 300 ms whatever the animation resource sets.
        animationIn.setDuration(300);
        // Removing first lets setData be called repeatedly, since addView throws if dialogView
        // already has a parent; re-adding also puts the panel on top of the decor view's other
        // children.
        decorView.removeView(dialogView);
        decorView.addView(dialogView);
        dialogView.startAnimation(animationIn);
        dismissing = false;
    }

    @Override
    public void onClick(View v) {
        // The close icon and the backdrop use the animated exit. Every tool entry below removes
        // the panel at once, then logs a huangli_tools event and navigates using
        // almanacData.solar.
        if (v == closeIv || v == dialogView) {
            dismiss(false);
        }  else if(v==luopanLayout){
            dismiss(true);
            MobclickAgent.onEvent(activity, "huangli_tools", "吉神罗盘");
            HabitCollectManager.getInstance().addOperate(activity, "lp");
            // openLuofei gets 0 for the luopan entry and 1 for the feixing entry below.
            AlmanacNavigator.openLuofei(activity, almanacData.solar, 0);
        }  else if(v==feixingLayout){
            dismiss(true);
            MobclickAgent.onEvent(activity, "huangli_tools", "九宫飞星");
            HabitCollectManager.getInstance().addOperate(activity, "fx");
            AlmanacNavigator.openLuofei(activity, almanacData.solar, 1);
        }  else if(v==xingyaoLayout){
            dismiss(true);
            MobclickAgent.onEvent(activity, "huangli_tools", "物候星耀");
            // Passes the day as epoch milliseconds under ext_data.
            RouterBuilder.forPath("/almanac/activity/xingyao").withLong("ext_data", almanacData.solar.getTimeInMillis()).navigate(activity);
        } else if(v==jishen){
            dismiss(true);
            MobclickAgent.onEvent(activity, "huangli_tools", "吉神凶煞");
            // The jishen and xiongsha taps open the same detail route and differ only in
            // ext_data_2, 0 for jishen and 1 for xiongsha.
            RouterBuilder.forPath("/almanac/activity/tabcarddetail").withLong("ext_data", almanacData.solar.getTimeInMillis())
                    .withBoolean("ext_data_1", false).withInt("ext_data_2", 0).navigate(activity);
        } else if(v==xiongsha){
            dismiss(true);
            MobclickAgent.onEvent(activity, "huangli_tools", "吉神凶煞");
            RouterBuilder.forPath("/almanac/activity/tabcarddetail").withLong("ext_data", almanacData.solar.getTimeInMillis())
                    .withBoolean("ext_data_1", false).withInt("ext_data_2", 1).navigate(activity);
        }
    }

    public void dismiss(boolean immediately) {
        // Set before either path, so isShowing returns true as soon as dismissal starts, even
        // while the exit animation runs.
        dismissing = true;
        if (immediately) {
            decorView.removeView(dialogView);
            return;
        }

        Animation animationOut = AnimationUtils.loadAnimation(activity, R.anim.almanac_mingli_tool_out);
        animationOut.setDuration(300);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the animation to end so the exit animation can be seen; until
                // then the panel stays in the window.
                decorView.removeView(dialogView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dialogView.startAnimation(animationOut);
    }

}
