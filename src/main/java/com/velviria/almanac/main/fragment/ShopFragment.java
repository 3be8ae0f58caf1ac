/*
 * Loads the first page of home products through ShopApi and shows them in one of three layouts
 * chosen by the online config value "shunli_shop_type". A value of "1" builds a rotating carousel,
 * "2" (the default) a vertical pager with a custom page transform, and "3" a WebView showing the
 * first product's description. Both network and cached responses are parsed into ShopBean and
 * stored in shopList, which every layout reads afterward. currentPosition is shared state: the
 * carousel uses it to pick which product a touch on the bottom area opens, and the pager compares
 * it with each newly selected page to tell the swipe direction.
 */
package com.velviria.almanac.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.callback.StringCallback;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.ShopBean;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.main.view.LoopRotaryView.LoopRotarySwitchView;
import com.velviria.almanac.main.view.LoopRotaryView.OnRotaryItemClickListener;
import com.velviria.almanac.main.view.LoopRotaryView.OnRotaryItemSelectedListener;
import com.velviria.almanac.main.view.chanelview.ShopPagerAdapter;
import com.velviria.almanac.main.view.chanelview.VerticalViewPager;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.util.common.GsonUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.OnlineConfig;
import oms.mmc.util.LogUtil;
import oms.mmc.util.ViewClickListener;

/**
 * 优品Fragment
 */
public class ShopFragment extends BaseLogFragment {

    /**
     * Kept so the inflated layout is reused if the view is recreated.
     */
    View rootView;
    /**
     * Index of the product currently shown; starts at 0, matching the first item each layout
     * displays.
     */
    private int currentPosition = 0;
    /**
     * Replaced as a whole on each successful parse, never appended to.
     */
    private List<ShopBean.GoodProductsBean.ListBean> shopList = new ArrayList<>();

    @Override
    public View onCreateView11(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_youpin_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each onViewCreated starts a new load, and ChannelUtil records the entry event at the same
        // time.
        loadShopData();
        ChannelUtil.onEvent(getActivity(), "V100_shop_into");
    }

    private void loadShopData() {
        ShopApi.loadHomeProducts(getActivity(), 1, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                ShopBean shopBean = GsonUtils.fromJson(response.body(), ShopBean.class);
                // Any missing level or an empty list leaves the screen as it is, so the layout
                // setups can rely on shopList holding at least one item.
                if (shopBean != null
                        && shopBean.getGood_products() != null
                        && shopBean.getGood_products().getList() != null
                        && shopBean.getGood_products().getList().size() > 0
                        ) {
                    shopList = shopBean.getGood_products().getList();
                    // Values other than "1", "2" or "3" build no layout at all.
                    String shop_type = OnlineConfig.getInstance().getValue(getActivity(), "shunli_shop_type", "2");
                    if ("1".equals(shop_type)) {
                        setupRotaryView();
                    } else if ("2".equals(shop_type)) {
                        setupPagerView();
                    } else if ("3".equals(shop_type)) {
                        setupWebView();
                    }
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
                // Cached data takes the same path as network data, so if both arrive, the chosen
                // layout is set up once for each.
                onSuccess(response);
            }
        });
    }

    private void setupRotaryView() {
        rootView.findViewById(R.id.rl_xuanzhuanmuma).setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // 自动轮播间距
        int spaceBetweenEachElement = metrics.widthPixels / 2;

        LoopRotarySwitchView loopView = new LoopRotarySwitchView(getActivity());
        loopView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loopView.setGravity(Gravity.CENTER);
        RelativeLayout contentLayout = (RelativeLayout) findView(R.id.content);
        // Walks backward so that removing a child does not shift the indices still to be checked.
        // This drops any carousel left by an earlier load before the new one is added.
        for (int c = contentLayout.getChildCount() - 1; c >= 0; c--) {
            if (contentLayout.getChildAt(c) instanceof LoopRotarySwitchView) {
                contentLayout.removeViewAt(c);
            }
        }
        contentLayout.addView(loopView);
        // One item view per product, added in list order, so carousel positions line up with
        // shopList indices in the click and selection listeners.
        for (int i = 0; i < shopList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.alc_youpin_shop_item, null, false);
            ImageView iv_shop = view.findViewById(R.id.iv_shop);
            ImageManager.getInstance().displayImage(getActivity(), shopList.get(i).getDefault_photo().getLarge(),
                    iv_shop, R.drawable.alc_youpin_icon_loading);
            loopView.addView(view);
        }
        loopView.setItemSpacing((float) spaceBetweenEachElement)  //设置item之间间距
                .setTiltAngle(-20)  //倾斜角度
                .setScaleRatio(0.1f) //缩放比率
                .setSelectedItemTilt(false) //选中item是否倾斜
                .setAutoScrollDirection(LoopRotarySwitchView.AutoScrollDirection.left)// 自动轮播取值为left/right
                .setAutoScrollTime(1500L);
        loopView.setOnItemClickListener(new OnRotaryItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                ChannelUtil.onEvent(getActivity(), "V100_shop_click");
                WebNavigator.openWebUrlWithTransition(ShopFragment.this.getActivity(), shopList.get(position).getIntro_url(), R.anim.fade_in, R.anim.fade_out);
            }
        });
        final TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        final TextView tv_des = (TextView) rootView.findViewById(R.id.tv_des);
        // The header shows the first product until the carousel reports a selection.
        tv_title.setText(shopList.get(0).getName());
        tv_des.setText(shopList.get(0).getOne_desc());
        loopView.setOnItemSelectedListener(new OnRotaryItemSelectedListener() {
            @Override
            public void onItemSelected(int position, View view) {
                ChannelUtil.onEvent(getActivity(), "V100_shop_Slide");
                currentPosition = position;
                tv_title.setText(shopList.get(position).getName());
                tv_des.setText(shopList.get(position).getOne_desc());
            }
        });
        View ly_bottom = rootView.findViewById(R.id.ly_bottom);
        // Whatever touch event arrives opens the product at currentPosition, and returning false
        // leaves the event unconsumed.
        ly_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ChannelUtil.onEvent(getActivity(), "V100_shop_upSlide");
                WebNavigator.openWebUrlWithTransition(ShopFragment.this.getActivity(),
                        shopList.get(currentPosition).getIntro_url(), R.anim.slid_in_top, R.anim.slid_out_top);
                return false;
            }
        });
    }

    private void setupPagerView(){

        VerticalViewPager viewPager = (VerticalViewPager) findView(R.id.verticalviewpager);
        viewPager.setVisibility(View.VISIBLE);
        ShopPagerAdapter shopPagerAdapter = new ShopPagerAdapter(getChildFragmentManager(),viewPager,shopList);
        viewPager.setAdapter(shopPagerAdapter);
        // The limit equals the product count, so every page stays created and the transformer can
        // reach each one.
        viewPager.setOffscreenPageLimit(shopList.size());

        //计算商品图片的纵向移动速度
        WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int iPhoneHeight = w.getDefaultDisplay().getHeight();
        int iPhoneWith = w.getDefaultDisplay().getWidth();
        // The US locale makes the decimal separator '.', which Float.parseFloat requires. The
        // ratio is rounded to two places, so 2340/1080 gives "2.17", which counts as a long phone.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        //获取小数比例
        float ratioPH = Float.parseFloat(df.format((float)iPhoneHeight/iPhoneWith));

        //根据手机屏幕比例 动态调整底部商品和图片的移动速度
        float v =  -(float) (1.1*(iPhoneHeight/3));  //default 1.1
        final boolean isLongPhone = (ratioPH >1.8);
        if(isLongPhone){
            v = -(float) (iPhoneHeight/3*1.6);
        }
        final float pageTranformVerticalDuration = v;
        viewPager.setVerticalPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int pageHeight = page.getHeight();
                ImageView iv_picture = page.findViewById(R.id.iv_picture);
                TextView tv_title_english = page.findViewById(R.id.tv_title_english);
                // Pages below 1 move by v*position. Between 0 and 1, the picture scales from 1.2
                // down to 1.0, and the English title's top padding shrinks from 100 to 20.
                if (position < 1) {
                    page.setTranslationY(pageTranformVerticalDuration *position);
                    if (position >= 0) {
                        float scaleFactor = (float) (0.2 * (1 - position) + 1);
                        iv_picture.setScaleX(scaleFactor);
                        iv_picture.setScaleY(scaleFactor);

                        int padding_top = 100 - (int)(80*position);
                        tv_title_english.setPadding(0,padding_top,0,0);
                    }
                } else {
                    // Pages further down are offset by whole page heights plus a damped share of
                    // v. For example, at position 2 with v = -704 on a normal screen, the offset
                    // is -pageHeight + 352 - 704 = -pageHeight - 352.
                    page.setTranslationY(-pageHeight*(position -1) +
                           ((position -1) * (-pageTranformVerticalDuration/(isLongPhone? 4: 2)) + pageTranformVerticalDuration));
                }
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Direction is inferred against the previously selected index, so an equal index
                // is logged as an upward slide.
                if (position>currentPosition){
                    LogUtil.log("---向下滑动");
                    ChannelUtil.onEvent(getActivity(), "V110_shop_downslide");

                }else {
                    LogUtil.log("---向上滑动");
                    ChannelUtil.onEvent(getActivity(), "V110_shop_upslide");
                }

                currentPosition = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private void setupWebView() {
        rootView.findViewById(R.id.rl_web).setVisibility(View.VISIBLE);
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setInitialScale(100);
        // Wraps the first product's goods_desc HTML in a page whose onload script stretches every
        // img to full width with automatic height.
        String html = "<!DOCTYPE html><html><head><meta name=\\\"viewport\\\"content=\\\"width=device-width,height=device-height,initial-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover\\\"></head><style>p{line-height:0px;padding:0px;margin:0px;}body{padding:0px;margin:0px;}</style><body><script type='text/javascript'>window.onload = function(){var $img = document.getElementsByTagName('img');for(var p in  $img){ $img[p].style.width = '100%';$img[p].style.height ='auto'}}</script>" + shopList.get(0).getGoods_desc() + "</body></html>";
        // loadData treats its content as URL-encoded, so '%' and '#' are escaped. '%' goes first;
        // otherwise the %23 produced for '#' would itself be re-escaped to %2523.
        webView.loadData(html.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
        rootView.findViewById(R.id.btn_buy).setOnClickListener(new ViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The buy button always opens the first product's intro page, matching the
                // description shown.
                WebNavigator.openWebUrlWithTransition(ShopFragment.this.getActivity(), shopList.get(0).getIntro_url(), R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
