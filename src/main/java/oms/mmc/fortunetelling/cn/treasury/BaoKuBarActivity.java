/*
 * Shows the app store list, loading pages in the background as the last row is bound, and lets
 * each row start or pause a download or open an installed app. AppListLoader fetches pages off the
 * main thread; each AppInfo is wrapped in an AppInfoState and handed to BaoKuInfoController, which
 * holds the item list the adapter reads. The controller follows the activity's resume, pause and
 * destroy calls and reports changes through onDataChanged, which refreshes the list. Tapping a row
 * opens BaoKuBrowserBarActivity on that app's intro page.
 */
package oms.mmc.fortunetelling.cn.treasury;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActionBarActivity;
import oms.mmc.codec.Base64Util;
import oms.mmc.fortunetelling.cn.treasury.baoku.ApkInstaller;
import oms.mmc.fortunetelling.cn.treasury.baoku.AppInfo;
import oms.mmc.fortunetelling.cn.treasury.baoku.AppInfoState;
import oms.mmc.fortunetelling.cn.treasury.baoku.AppListLoader;
import oms.mmc.fortunetelling.cn.treasury.baoku.BaoKuInfoController;

/**
 * 宝库：应用列表（分页加载），每项可下载、暂停、打开；点一项打开它的介绍页（BaoKuBrowserBarActivity）。
 */
public class BaoKuBarActivity extends BaseMMCActionBarActivity implements BaoKuInfoController.RefreshListener {
    /** 应用介绍页，data 为应用 id。 */
    static final String INFO_URL = "http://wap.pluginstore.example/wallpaper/newwap/data.php?softid=zhPluginInfo&channel=lingjimiaosuan_gm&data=";

    private final AppListLoader loader = new AppListLoader("");
    private BaoKuInfoController controller;
    private final AppAdapter adapter = new AppAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.china_baoku_activity_list);
        // Created before the adapter is attached, since AppAdapter reads all its items through the
        // controller.
        controller = new BaoKuInfoController(this, this);
        ListView list = (ListView) findViewById(R.id.baoku_list);
        list.setAdapter(adapter);
        // Requests the first page; later pages are requested from getView.
        loadMore();
    }

    @Override
    protected void initTitle(TextView titleView) {
        titleView.setText(R.string.china_baoku_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private void loadMore() {
        // Skips when the loader reports a page already in flight or no further pages, so repeated
        // binds of the last row don't stack requests.
        if (loader.isLoading() || !loader.hasMore()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network read on a plain background thread; a null page turns into an
                // empty state list.
                List<AppInfo> apps = loader.loadNextPage();
                final List<AppInfoState> states = new ArrayList<>();
                if (apps != null) {
                    for (AppInfo app : apps) {
                        states.add(new AppInfoState(app));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; results are dropped when the activity is
                        // closing or the page was empty. The new states go through syncItems
                        // before addItems puts them in the shown list.
                        if (isFinishing() || states.isEmpty()) {
                            return;
                        }
                        controller.syncItems(states);
                        controller.addItems(states);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void openInfo(AppInfo info) {
        Intent intent = new Intent(this, BaoKuBrowserBarActivity.class);
        // The Base64 form of the app id is appended as the page's data parameter, and the whole
        // AppInfo travels along as the "appinfo" extra.
        intent.setData(Uri.parse(INFO_URL + Base64Util.encode(info.getAppId())));
        intent.putExtra("appinfo", info);
        startActivity(intent);
    }

    private void performAction(AppInfoState state) {
        // Codes follow AppInfoState: 0 (not installed) starts a download, 1 (downloading) and 2
        // (waiting) both pause, 3 (installed) launches the package, and 4 (stopping) does nothing.
        switch (state.getCode()) {
            case 0:
                controller.startDownload(state);
                break;
            case 1:
            case 2:
                controller.pauseDownload(state);
                break;
            case 3:
                ApkInstaller.launchApp(this, state.getAppInfo().getPackageName());
                break;
            default:
                break;
        }
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // getCount can run before onCreate has created the controller; the list is empty then.
            return controller == null ? 0 : controller.getItems().size();
        }

        @Override
        public AppInfoState getItem(int position) {
            return controller.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just row indexes, not stable per app.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.china_baoku_list_item, parent, false);
            }
            final AppInfoState state = getItem(position);
            final AppInfo info = state.getAppInfo();
            // Every listener and view property is reset on each bind, since a recycled view may
            // still carry another row's state.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInfo(info);
                }
            });
            // The icon always shows the default drawable; no remote icon is loaded here.
            view.findViewById(R.id.baoku_item_icon_img).setBackgroundResource(R.drawable.china_baoku_default_icon);
            ((TextView) view.findViewById(R.id.baoku_item_title_text)).setText(info.getTitle());
            ((TextView) view.findViewById(R.id.baoku_item_message_text)).setText(info.getSummary());
            // The wait text shows only for code 2, and the progress bar with its percent text only
            // for code 1; count runs from 0 to 100.
            view.findViewById(R.id.baoku_item_download_wait_text).setVisibility(state.getCode() == 2 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.baoku_item_progress_layout).setVisibility(state.getCode() == 1 ? View.VISIBLE : View.GONE);
            ((ProgressBar) view.findViewById(R.id.baoku_item_download_progressbar)).setProgress(state.getCount());
            ((TextView) view.findViewById(R.id.baoku_item_download_progress_text)).setText(state.getCount() + "%");
            Button button = (Button) view.findViewById(R.id.baoku_item_install_btn);
            // Indexed by code 0 to 4: codes 1 and 2 share a label, and so do 0 and 4.
            int[] labels = {R.string.china_baoku_state_uninstall, R.string.china_baoku_state_installing,
                    R.string.china_baoku_state_installing, R.string.china_baoku_state_installed, R.string.china_baoku_state_uninstall};
            button.setText(labels[state.getCode()]);
            // Disabled while a download is stopping (code 4), so a tap can't act on it mid-stop.
            button.setEnabled(state.getCode() != 4);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(state);
                }
            });
            // Binding the last row requests the next page, which gives endless scrolling.
            if (position == getCount() - 1) {
                loadMore();
            }
            return view;
        }
    }
}
