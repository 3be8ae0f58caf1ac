/*
 * Sets up app-wide services when each process of the app starts. attachBaseContext runs first: it
 * initializes MMKV, attaches the performance monitor if the user has agreed to the privacy terms,
 * calls the base class, then initializes the plugin host. onCreate then sets up logging. In the
 * main process it runs consent-gated app init, payment and the default pull-to-refresh header and
 * footer; any other process instead gets its own WebView data directory. Every process then
 * registers route groups and module service paths, starts plugins, and starts the performance
 * monitor if the user has agreed. Memory and configuration callbacks are forwarded to the plugin
 * host.
 */
package oms.mmc.app.almanac_inland;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.main.util.ProcessUtil;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.CustomerServiceHelper;
import com.velviria.almanac.weather.lbs.bd.BaiduLocationClient;
import com.velviria.core.log.AppLogger;
import com.velviria.linghithost.plugin.PluginHost;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.app.almanac_inland.version.PushTagModule;
import oms.mmc.app.almanac_inland.version.RateDialogModule;
import oms.mmc.app.almanac_inland.version.VersionModule;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.listener.HuangliListener;
import oms.mmc.util.LogUtil;
import oms.mmc.util.VersionUtil;

public class AlmanacCoreApplication extends AlmanacApplication {

    @Override
    protected void initStatistics(Context context) {
        // Runs after the base statistics setup. One module is added by class; three are stored
        // under string keys so other code can fetch them, e.g. RateDialogModule under
        // "alc_key_back".
        super.initStatistics(context);

        // 注册版本、好评弹窗、定位与设置模块
        HuangliListener session = getSession();
        session.addModule(VersionModule.class);
        session.putModule("alc_key_back", RateDialogModule.class);
        session.putModule("alc_key_lbs_client", BaiduLocationClient.class);
        session.putModule("alc_key_settings", PushTagModule.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*
          初始化日志模块
         */
        startBackgroundInit();

        // The main process is the one whose process name equals the package name; any other
        // process of the app takes the else branch.
        if (ProcessUtil.getContext().getPackageName().equals(ProcessUtil.getProcessName())) {
            /*
              主进程：初始化应用
             */
            AppInitializer.initWhenAgreed(this, false);

            /*
              增加支付模块
             */
            initPayment();

            /*
              初始化刷新组件
             */
            initRefreshLayout();

        } else {
            /*
              增加WebView多进程处理
             */
            registerActivityCallbacks();
        }

        /*
          初始化路由框架
         */
        initRouter();

        /*
          初始化插件宿主
         */
        PluginHost.initPlugins(this);

        /*
          启动性能监测
         */
        if (PrivacyManager.getInstance().isAgreed()) {
            // Uses the same consent check as the attach call in attachBaseContext, so the monitor
            // is only started where it could have been attached.
            oms.mmc.performance.monitor.PerformanceMonitor.getInstance().start();
        }
    }

    /**
     * 进行日志模块初始化
     */
    private void startBackgroundInit() {
        // 初始化日志模块
        LogUtil.setDebug(false);

        // The tag is set to an empty string.
        AppLogger.setTag("");

        // Copies LogUtil.debug, so it must come after setDebug(false); with this order AppLogger
        // debug is false as well.
        AppLogger.setDebug(LogUtil.debug);

        LogUtil.setTag("almanac");
    }

    /**
     * 增加支付模块
     */
    private void initPayment() {
        // Passes the sandbox flag from ShopApi, the pay app id and an empty third argument. The
        // callback opens customer service with the current user's info, and onExtraAction does
        // nothing.
        com.talvavan.pay.PayManager.init(ShopApi.sandbox, "YOUR_PAY_APP_ID", "",
                new com.talvavan.pay.PayCallback() {

                    @Override
                    public void openCustomerService(Context context) {
                        CustomerServiceHelper.openCustomerService(context, UserManager.getInstance(context).getUserInfo());
                    }

                    @Override
                    public void onExtraAction(Context context) {

                    }
                });
    }

    /**
     * 增加路由模块
     */
    private void initRouter() {
        // startBackgroundInit set LogUtil.debug to false earlier in onCreate, so these ARouter
        // debug switches stay off unless something run since then has changed that flag.
        if (LogUtil.debug) {
            /*
              打印日志的开关
             */
            ARouter.openLog();
            /*
              开启调试模式
             */
            ARouter.openDebug();
            /*
              打印堆栈
             */
            ARouter.printStackTrace();
        }

        // Route groups are loaded from the generated root classes before ARouter.init is called.
        registerRouteGroups();
        ARouter.init(this);

        // Each path is registered with itself as both arguments. This first one matches the @Route
        // path on TodayVoiceService.
        ModuleRegistry.register("/cn/app/service/main", "/cn/app/service/main");

        ModuleRegistry.register("/main/service/main", "/main/service/main");

        /** 黄历模块 */
        ModuleRegistry.register("/almanac/service/main", "/almanac/service/main");

        /** 日历模块 */
        ModuleRegistry.register("/calendar/service/main", "/calendar/service/main");

        ModuleRegistry.register("/note/service/main", "/note/service/main");

        /** 天气模块 */
        ModuleRegistry.register("/weather/service/main", "/weather/service/main");

        /** 设置模块 */
        ModuleRegistry.register("/setting/service/main", "/setting/service/main");

        ModuleRegistry.register("/user/service/main", "/user/service/main");

        /** AR 模块 */
        ModuleRegistry.register("/ar/service/main", "/ar/service/main");

        ModuleRegistry.register("/widget/module/main", "/widget/module/main");

        ModuleRegistry.register("/alcmessage/service/main", "/alcmessage/service/main");

    }


    /**
     * 登记编译期生成的路由分组，不依赖扫描安装包中的 dex
     */
    private void registerRouteGroups() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // Both generated roots fill one map. The app root loads second, so if both roots name the
        // same group, the app root's class is the one kept.
        new ARouter$$Root$$arouterapi().loadInto(groups);
        new ARouter$$Root$$app().loadInto(groups);
        // The try wraps the whole loop, so one group whose constructor fails stops all later
        // groups from being added; the exception is only printed.
        try {
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 先初始化MMKV，再调用父类
     */
    @Override
    protected void attachBaseContext(final Context base) {
        MMKV.initialize(base);

        // The performance monitor is attached only when consent has already been given; onCreate
        // uses the same check before starting it.
        if (PrivacyManager.getInstance().isAgreed()) {
            oms.mmc.performance.monitor.PerformanceMonitor.getInstance().attach(base);
        }
        super.attachBaseContext(base);

        // 插件宿主
        PluginHost.init(base, this);
    }

    /**
     * 多进程webView处理
     * android 9 及以上，非主进程需设置 WebView 数据目录后缀
     */
    public void registerActivityCallbacks() {
        // WebView.setDataDirectorySuffix exists only from API 28, so on older versions nothing is
        // done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取当前进程名字，主进程不处理
            String processName = getProcessName();

            String packageName = VersionUtil.getPackageInfo(this).packageName;
            // The main process keeps the default directory. Each other process uses its own name
            // as the suffix, so no two processes share one WebView data directory.
            if (!packageName.equals(processName)) {
                // WebView throws if a suffix is set after WebView has already been used in this
                // process; that exception is only printed.
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 设置全局刷新组件
     */
    private void initRefreshLayout() {
        this.setDefaultRefreshCreators();
    }

    /**
     * 具体的刷新初始化
     */
    private void setDefaultRefreshCreators() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置
                layout.setPrimaryColorsId(R.color.oms_mmc_white, android.R.color.black);
                return new ClassicsHeader(context);
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Every default footer is a classic footer with its icon size set to 20.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PluginHost.enableDebug();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed straight through as the plugin host's log level.
        PluginHost.setLogLevel(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginHost.onConfigurationChanged(newConfig);
    }

}
