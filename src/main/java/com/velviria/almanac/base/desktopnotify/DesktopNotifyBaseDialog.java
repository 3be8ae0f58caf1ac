/*
 * Shows a full-screen desktop reminder as an activity. It hides the title bar, sets the subclass
 * layout, and lets the subclass load data and views. It then picks a background, logs a display
 * event and, if the layout has one, fills a current-time title. Finally it wires a drag layout:
 * sliding up runs the subclass click action and closes, and sliding down only closes. Subclasses
 * supply the layout id, the data and view setup, the click action, and the type name that prefixes
 * every analytics event.
 */
package com.velviria.almanac.base.desktopnotify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.view.CanDragLayout;
import com.velviria.almanac.util.analytics.EventTracker;

import java.util.Calendar;
import java.util.Random;

/**
 * 桌面提醒的基础类，让需要桌面提醒功能的类集成
 */
public abstract class DesktopNotifyBaseDialog extends AlcBaseActivity {

    /**
     * 设置多个背景
     */
    private int[] backgrounds = {
            R.drawable.almanac_notify_default_bg1,
            R.drawable.almanac_notify_default_bg2,
            R.drawable.alc_huangli_daily_default_bd1
    };

    /**
     * Order matters. The layout is set before initData and initView so subclasses can find their
     * views there. showBackground runs after initData, so an override can use data that initData loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(false);
        setContentView(getLayoutId());

        // If a subclass calls finish() inside initData, the rest of onCreate still runs: the
        // background, the display event, the title and the slide callbacks are all still set up.
        initData();
        initView();
        //设置随机背景
        showBackground();
        //统计弹窗展示
        EventTracker.onDesktopNotifyDialog(this,getTypeName()+"_展示");
        TextView tilte=(TextView) findViewById(R.id.alc_desktop_tilte);
        if(tilte!=null){
            //设置时间
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1. For 5 March at 14:07 the format gets 3,
            // 5, 14, 7.
            tilte.setText(getString(R.string.almanac_notify_nowtime,cal.get(Calendar.MONTH)+1,
                    cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));

        }


        CanDragLayout content=(CanDragLayout) findViewById(R.id.almanac_notify_content);
        if(content!=null){
            // Each callback logs the type name plus a suffix before acting. Slide up calls
            // onNotifyClick before finish, so the subclass starts its navigation while the
            // activity is still alive.
            content.setSlideCallBack(new CanDragLayout.SlideCallBack() {
                @Override
                public void onSlideUp() {
                    // 跳转到详情
                    EventTracker.onDesktopNotifyDialog(getActivity(),getTypeName()+"_打开");
                    onNotifyClick();
                    finish();
                }

                @Override
                public void onSlideDown() {
                    // 关闭dialog
                    EventTracker.onDesktopNotifyDialog(getActivity(),getTypeName()+"_关闭");
                    finish();
                }
            });
        }
    }

    /**
     * 初始化数据，给子类继承，让继承者自己设置标题和其他数据
     */
    protected abstract void initData();

    /**
     * 点击事件，让继承类处理
     */
    protected abstract void onNotifyClick();

    /**
     * 获取统计类型的名字
     * @return 名字
     */
    protected abstract String getTypeName();

    public void showBackground(){
        //随机背景图片
        ImageView b=(ImageView) findViewById(R.id.almanac_notify_origin_bg);
        if(b!=null){
            // nextInt(3) yields 0 to 2, matching the three drawables in backgrounds. Adding an
            // entry also needs this bound raised.
            b.setImageResource(backgrounds[new Random().nextInt(3)]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取布局的Id，让子类实现
     * @return layout 的Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图，让子类实现
     */
    protected abstract void initView();
}
