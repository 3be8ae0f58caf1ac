/*
 * Drives the almanac home screen by handing almost all work to four helpers built on attach:
 * TitleMenuPresenter, DateStripController, CardListPresenter and AssistantController. The fragment
 * registers as data listener on DateStripController. Data reaching onDataLoaded goes to the title
 * menu, and data reaching onDataChanged goes to the card list. Card taps come back through
 * onItemSelected and open a detail activity, a dialog or another page. Lifecycle, activity-result
 * and permission callbacks are fanned out to the helpers, and onDestroy releases them, cancels
 * tagged requests and clears pending handler messages. A remote JSON config is fetched on activity
 * creation and selected arrays are cached by key.
 */
package com.velviria.almanac.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velviria.almanac.almanac.cesuan.callback.CalcCallback;
import com.velviria.almanac.almanac.daily.AssistantController;
import com.velviria.almanac.almanac.daily.CardListPresenter;
import com.velviria.almanac.almanac.daily.DateStripController;
import com.velviria.almanac.almanac.header.MenuClickListener;
import com.velviria.almanac.almanac.header.TitleMenuPresenter;
import com.velviria.almanac.almanac.home.dialog.AlmanacDialog;
import com.velviria.almanac.almanac.home.dialog.NotifyTipDialog;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.tool.MingLiToolDialog;
import com.velviria.almanac.almanac.view.AlmanacHuangliListener;
import com.velviria.almanac.almanac.view.banner.MZBannerView;
import com.velviria.almanac.almanac.web.OnLoadingListener;
import com.velviria.almanac.almanac.zeri.HuangliDetailActivity;
import com.velviria.almanac.almanac.zeri.collect.CollectManager;
import com.velviria.almanac.base.api.AdTaskManager;
import com.velviria.almanac.base.cache.DbCacheUtils;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.base.view.dailog.DatePickerWindow;
import com.velviria.almanac.modelnterface.module.almanac.api.AlmanacDataListener;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.system.ActivityHelper;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;

import oms.mmc.listener.BridgeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helpers are constructed with this fragment as their callback, so menu clicks, loading
 * changes, item selections and view binding requests all arrive through these interfaces.
 */
public class AlmanacHomeFragment extends BaseLogFragment implements
        MenuClickListener,
        CalcCallback,
        OnLoadingListener,
        AlmanacHuangliListener,
        AlmanacDataListener {

    private View homeView;
    private AssistantController zeriHelper;
    private CardListPresenter listHelper;
    private TitleMenuPresenter homeHelper;
    private RecyclerView recyclerView;
    private MZBannerView bannerView;
    private RecyclerView itemRecyclerView;
    private DateStripController huangliHelper;
    /**
     * Host activity cast to BridgeListener and handed to CardListPresenter; it must be set before
     * the presenter is created.
     */
    private BridgeListener callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement BridgeListener, or this cast throws ClassCastException. On a
        // support Fragment this overload is invoked from within super.onAttach(Context).
        callback = (BridgeListener) activity;
    }

    /**
     * Packs the four values under ext_data to ext_data_4. In this class only ext_data is read
     * back, in bind(RecyclerView), with the current time as its fallback.
     */
    public static AlmanacHomeFragment newInstance(long solarTime, int jumpType,
                                                  int strategyId, int preLoadRelation) {
        AlmanacHomeFragment fragment = new AlmanacHomeFragment();
        Bundle args = new Bundle();
        args.putLong("ext_data", solarTime);
        args.putInt("ext_data_2", jumpType);
        args.putInt("ext_data_3", strategyId);
        args.putInt("ext_data_4", preLoadRelation);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Main-looper handler used only for the delayed guide dialog; every pending message is dropped
     * in onDestroy.
     */
    private Handler mainHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainHandler = new Handler(Looper.getMainLooper());
        homeHelper = new TitleMenuPresenter(context);
        homeHelper.setListener(this);

        zeriHelper = new AssistantController(context, this);
        huangliHelper = new DateStripController(context, this);
        // callback is already assigned at this point, because super.onAttach(context) ran the
        // Activity overload first.
        listHelper = new CardListPresenter(context, this, callback);
        // Registration is paired with the unregister in onDestroy; both must stay in step or
        // events keep reaching a destroyed fragment.
        EventBusConfig.getEventBus().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate relies on the helpers that onAttach has already created.
        homeHelper.loadConfig();
        huangliHelper.onResume();
        huangliHelper.setDataListener(this);
        listHelper.attachFragmentManager(getChildFragmentManager());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is cached and returned again when the view is recreated, so
        // onViewCreated binds the helpers to the same view instance each time.
        if (homeView == null) {
            homeView = inflater.inflate(R.layout.alc_fragment_home_huangli, container, false);
        }
        return homeView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityHelper.setStatusBarDark(this.getActivity(), false);
        homeHelper.bindViews(view);
        homeHelper.updateMessageState(true);
        itemRecyclerView = (RecyclerView) view.findViewById(R.id.almanac_main_hl_item_rv);

        view.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        listHelper.setRecyclerView(itemRecyclerView);
        // The title date opens the date picker; the strip scrolls to the picked day.
        view.findViewById(R.id.almanac_title_menu_date_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DateStripController is the picker's listener and the picker opens on the current
                // date; the long argument is passed through unchanged.
                new DatePickerWindow(getActivity(), 1044480L, huangliHelper).showAt(v, 0, Calendar.getInstance());
            }
        });
        showBigGuideIfNeeded(view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 满足条件时延迟30秒展示新手引导弹窗
     */
    private void showBigGuideIfNeeded(final View view) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean sendBuriedVisitPeriod1 = sp.getBoolean("almanac_newguide_bottom_big_guide_V530", false);
        // All three must hold: the saved flag is true (false when never written),
        // NotifyTipDialog.isTipEnabled is false, and the edition is not restricted. Otherwise
        // nothing is posted.
        if (sendBuriedVisitPeriod1 && !NotifyTipDialog.isTipEnabled(getActivity())
                && !AppEditionUtils.isEditionRestricted(getActivity())) {


            // 30S显示新手引导
            int delayDuration = 30 * 1000;
            // The tip is marked as shown before the dialog is built. If the fragment is destroyed
            // within the 30 seconds, onDestroy removes this runnable and no dialog appears.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotifyTipDialog.markTipShown(getActivity());
                    // 展示提示Dialog
                    NotifyTipDialog customDialog = new NotifyTipDialog(getActivity());
                    customDialog.show();
                }
            }, delayDuration);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listHelper.refresh();
        fetchRemoteConfig();
        PreferenceUtils.markNewGuideVisit(getActivity());
    }

    private void fetchRemoteConfig() {
        // The class simple name tags this request, and onDestroy cancels with the same tag.
        AdTaskManager.getInstance().loadAds(getActivity(), getClass().getSimpleName(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String dataAndEvent) {
                super.onSuccess(dataAndEvent);

                try {
                    // Text that is not a JSON object throws here and lands in the outer catch,
                    // which writes " " to hl_register_window only.
                    JSONObject jsonObject = new JSONObject(dataAndEvent);
                    try {

                        // The calls run in order from 2 to 6. A JSONException stops the rest, and
                        // only case 6 can raise one, so the earlier keys are cached first. Index 3
                        // matches no case and writes nothing.
                        cacheConfigItem(getActivity(), jsonObject, 2);
                        cacheConfigItem(getActivity(), jsonObject, 3);
                        cacheConfigItem(getActivity(), jsonObject, 4);
                        cacheConfigItem(getActivity(), jsonObject, 5);
                        cacheConfigItem(getActivity(), jsonObject, 6);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String tip = " ";
                    DbCacheUtils.putRecord(getActivity(), "hl_register_window", tip);
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Each case reads one array and writes it under the same cache key. A missing or empty array
     * writes " ", replacing any earlier value. Cases 2, 5 and 6 keep only the first element, so
     * {"zeri_top_ad":[{"a":1},{"b":2}]} caches {"a":1}. Case 4 keeps the whole array text.
     */
    private void cacheConfigItem(Context context, JSONObject jsonObject, int index) throws JSONException {
        switch (index) {

            case 2:
                // 顶部广告位数据
                JSONArray jsonArray1 = jsonObject.optJSONArray("zeri_top_ad");
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    DbCacheUtils.putRecord(getActivity(), "zeri_top_ad", jsonArray1.get(0).toString());
                } else {
                    DbCacheUtils.putRecord(getActivity(), "zeri_top_ad", " ");
                }
                break;
            case 4:

                // 本地通知弹窗数据
                JSONArray jsonArray2 = jsonObject.optJSONArray("local_notify_window");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    DbCacheUtils.putRecord(getActivity(), "local_notify_window", jsonArray2.toString());
                } else {
                    DbCacheUtils.putRecord(getActivity(), "local_notify_window", " ");
                }
                break;
            case 5:

                JSONArray jsonArray3 = jsonObject.optJSONArray("zeri_detail_other");
                if (jsonArray3 != null && jsonArray3.length() > 0) {
                    DbCacheUtils.putRecord(getActivity(), "zeri_detail_other", jsonArray3.get(0).toString());
                } else {
                    DbCacheUtils.putRecord(getActivity(), "zeri_detail_other", " ");
                }

                break;
            case 6:

                // 注册引导弹窗数据，为空时缓存空字符串
                JSONArray jsonArray4 = jsonObject.getJSONArray("hl_register_window");
                if (jsonArray4 != null && jsonArray4.length() > 0) {
                    DbCacheUtils.putRecord(getActivity(), "hl_register_window", jsonArray4.get(0).toString());
                } else {
                    DbCacheUtils.putRecord(getActivity(), "hl_register_window", " ");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        homeHelper.onPause();
        huangliHelper.onRefresh();
        zeriHelper.onPause();
        // bannerView may be null, so start here and pause in onPause are both guarded.
        if (null != bannerView) {
            bannerView.start();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ActivityHelper.setStatusBarDark(this.getActivity(), false);
        // The hidden flag goes to the card list and assistant helpers, and the status bar style is
        // re-applied on every change.
        listHelper.onVisibilityChanged(hidden);
        zeriHelper.onVisibilityChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != bannerView) {
            bannerView.pause();
        }
        homeHelper.onStop();
        huangliHelper.onPause();
        listHelper.onShown();
        zeriHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceUtils.setTopLeftAdShow(getActivity(), false);

        homeHelper.onResume();
        listHelper.onDestroy();
        huangliHelper.release();
        zeriHelper.onDestroy();
        EventBusConfig.getEventBus().unregister(this);

        // Passing null removes every callback and message on this handler, including the pending
        // guide runnable.
        mainHandler.removeCallbacksAndMessages(null);
        // Both requests are cancelled with the same tags they were issued under, so no callback
        // arrives after destroy.
        AlmanacApi.cancelRequests(this.getActivity(), "Almanac_Module_Request_Tag");
        AdTaskManager.getInstance().cancelRequest(getActivity(), getClass().getSimpleName());
        CollectManager.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches all four helpers without filtering here. Permission results below
        // reach only the title menu and the date strip.
        homeHelper.onActivityResult(requestCode, resultCode, data);
        huangliHelper.handleActivityResult(requestCode, resultCode, data);
        listHelper.handleActivityResult(requestCode, resultCode, data);
        zeriHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        homeHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        huangliHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTodayAdClick() {
        huangliHelper.scrollToToday();
    }

    @Override
    public void onDataLoaded(AlmanacData data) {
        homeHelper.bindData(data);
    }

    @Override
    public void onDataChanged(AlmanacData data) {
        listHelper.onAlmanacDataChanged(data);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    /**
     * Lazily created on the first type 22 selection and reused afterwards; setData replaces its
     * content.
     */
    private MingLiToolDialog tipWindow;
    private JieQiDialog noticeDialog;

    @Override
    public void onItemSelected(AlmanacData data, int type) {
        // Types 22 and 99 open their own dialogs. Every other type records the user info value and
        // goes to handleItemClick.
        if (type == 22) {
            if (tipWindow == null) {
                tipWindow = new MingLiToolDialog(getActivity());
            }
            tipWindow.setData(data);
        } else if (type == 99) {
            if (noticeDialog == null) {
                noticeDialog = new JieQiDialog(getActivity());
            }
            noticeDialog.show();
        } else {
            UserInfoProvider.saveUserInfo(getActivity(), "406");
            handleItemClick(data, type);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (tipWindow != null && !tipWindow.isShowing()) {
            tipWindow.dismiss(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AlmanacDialog homePopup;

    /**
     * The type argument only matters on the first call, when the dialog is created. Later calls
     * return the same instance, and handleItemClick passes the current type through update.
     */
    protected AlmanacDialog getPopupHelper(int type) {
        if (homePopup == null) {
            homePopup = new AlmanacDialog(getActivity(), type);
        }
        return homePopup;
    }

    /**
     * Maps a card type to a detail screen type, using the day's solar time in milliseconds. For
     * example, type 30 opens detail 3 and type 4 opens detail 1. Types 0 and 1 both open detail 0,
     * and type 32 opens the zeri main page instead.
     */
    public void handleItemClick(AlmanacData data, int type) {
        long time = data.solar.getTimeInMillis();

        if (type != 0 && type != 1) {
            if (type == 3) {
                openDetail(5, time);
            } else if (type == 4) {
                openDetail(1, time);
            } else if (type == 5) {
                openDetail(8, time);
            } else if (type == 7) {
                openDetail(6, time);
            } else if (type == 9) {
                openDetail(4, time);
            } else if (type == 23) {
                openDetail(9, time);
            } else if (type == 30) {
                openDetail(3, time);
            } else if (type == 31) {
                openDetail(2, time);
            } else if (type == 32) {
                AlmanacNavigator.openZeriMain(getActivity());
            } else {
                // Any type not listed, such as 2 or 6, shows the shared AlmanacDialog filled with
                // this day's data.
                AlmanacDialog helper = getPopupHelper(type);
                helper.update(data, type);
                helper.show();
            }
        } else {
            openDetail(0, time);
        }

    }

    /**
     * 打开详情
     *
     * @param type 详情类型
     * @param time 日期时间
     */
    private void openDetail(int type, long time) {
        // The detail activity receives the time under ext_data and the detail type under
        // ext_data_1.
        Intent intent = new Intent(getContext(), HuangliDetailActivity.class);
        intent.putExtra("ext_data", time);
        intent.putExtra("ext_data_1", type);
        startActivity(intent);
    }

    @Override
    public void bind(RecyclerView recyclerView) {
        // Requires the arguments set by newInstance, since getArguments returns null otherwise. A
        // missing ext_data falls back to the current time.
        long solarTime = getArguments().getLong("ext_data", System.currentTimeMillis());
        // The selected time is set before the RecyclerView is bound to the date strip.
        huangliHelper.setSelectedTime(solarTime);
        this.recyclerView = recyclerView;
        huangliHelper.bindRecyclerView(this.recyclerView);
    }

    @Override
    public void bind(LinearLayout linearLayout) {
        // zeriHelper.onStart runs before the layout is attached to it.
        zeriHelper.onStart();
        zeriHelper.attach(linearLayout);
    }

}
