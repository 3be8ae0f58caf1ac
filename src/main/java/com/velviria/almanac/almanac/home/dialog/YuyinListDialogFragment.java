/*
 * A dialog fragment that lists voice clips page by page. onViewCreated reads the DailyVoiceModel
 * argument, sets up the recycler inside a load-more container and requests page 1. loadPage calls
 * AlmanacApi. On success it shows the items, replacing the list for the first page and appending
 * otherwise. On failure it shows an error footer for a load-more, or the reload layout for the
 * first page. Row taps reach onAction, which tracks the playing row and tells PlayStartListener
 * about the first play. Dismissing resets the player if anything played and cancels requests under
 * requestTag.
 */
package com.velviria.almanac.almanac.home.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoiceAnalytics;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoiceListAdapter;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoicePlayer;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.DailyVoiceModel;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.VoicePageModel;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.WrapperAdapter;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreEvent;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreListener;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.listener.BridgeListener;
import oms.mmc.widget.DividerItemDecoration;

public class YuyinListDialogFragment extends DialogFragment implements View.OnClickListener,
        LoadMoreListener, BridgeListener {
    private LoadMoreRecyclerViewContainer loadMoreContainer;
    private SubscribeRecyclerView recyclerView;
    private View reloadLayout;

    private DailyVoiceModel voiceModel;
    private WrapperAdapter adapter;

    /**
     * True once something has played in this dialog; it tells onDismiss to reset the shared
     * VoicePlayer.
     */
    private boolean playing;
    private PlayStartListener dismissCallback;
    /**
     * The page last requested. onLoadMore raises it before a request and a failed load-more lowers
     * it again. totalPages starts at 1 and takes the server's total once one arrives.
     */
    private volatile int page = 1;
    private volatile int totalPages = page;
    private List<Object> items = new ArrayList<>();
    /**
     * -1 means nothing has played yet.
     */
    private int playingIndex = -1;

    private static final String requestTag = "";
    private static final String ARG_EXTRA_VOICE_MODEL = "";

    /**
     * The model goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static YuyinListDialogFragment newInstance(DailyVoiceModel voiceModel) {
        YuyinListDialogFragment fragment = new YuyinListDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_EXTRA_VOICE_MODEL, voiceModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The player is reset only if playback started from this dialog, and the tracking fields
        // go back to their start values.
        if (playing) {
            VoicePlayer.getInstance().reset();
            playing = false;
            playingIndex = -1;
        }
        AlmanacApi.cancelRequests(getActivity(), requestTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar must be removed before the content view is inflated and attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.almanac_yuyin_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //调整dialog宽高
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The window is resized on every resume to 95% of screen width and 70% of height. A
        // 1080x1920 screen gives 1026x1344.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        int dialogWidth = (int) (dm.widthPixels * 0.95);

        params.height = (int) (dm.heightPixels * 0.7);
        params.width = dialogWidth;
        win.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadMoreContainer = (LoadMoreRecyclerViewContainer) view.findViewById(R.id.almanac_yuyin_load_more_container);
        recyclerView = (SubscribeRecyclerView) view.findViewById(R.id.almanac_yuyin_load_more_recyclerview);
        reloadLayout = view.findViewById(R.id.almanac_yuyin_load_more_reload_lay);

        Bundle data = getArguments();
        if (data != null) {
            voiceModel = (DailyVoiceModel) data.getSerializable(ARG_EXTRA_VOICE_MODEL);
        }

        reloadLayout.setVisibility(View.GONE);
        reloadLayout.setOnClickListener(this);

        // With auto load-more on, scrolling to the footer calls onLoadMore on this fragment.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        RFLinearLayoutManager manager = new RFLinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        Drawable dividerDrawable = ResourceUtils.getDrawable(R.drawable.almanac_yuyin_list_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), manager.getOrientation(), dividerDrawable));

        // The adapter holds the same items list that showItems changes, so only notifications are
        // needed after each change.
        MultiTypeAdapter<Object> multiTypeAdapter = new MultiTypeAdapter<>(items);
        // VoiceListAdapter gets this fragment as its BridgeListener, so row actions come back to
        // onAction.
        multiTypeAdapter.register(DailyVoiceModel.VoiceBean.class, new VoiceListAdapter(this));
        adapter = new WrapperAdapter<Object>(multiTypeAdapter);
        recyclerView.setAdapter(adapter);
        loadMoreContainer.setRecyclerViewAdapter(adapter);
        loadMoreContainer.setupFooter();

        reloadFirstPage();
    }

    @Override
    public void onAction(int mode, View itemView, Object model) {
        // Mode 0 is a play action whose model is the row position; other modes are ignored.
        if (mode == 0) {
            int position = (int) model;
            // When switching rows, the old row's flag is cleared, the new one's is set, and both
            // rows are redrawn.
            if (playingIndex != -1) {
                //第n次播放
                DailyVoiceModel.VoiceBean lastPlaying = (DailyVoiceModel.VoiceBean) items.get(playingIndex);
                DailyVoiceModel.VoiceBean playing = (DailyVoiceModel.VoiceBean) items.get(position);
                lastPlaying.setPlaying(false);
                playing.setPlaying(true);
                adapter.notifyItemChanged(playingIndex);
                adapter.notifyItemChanged(position);
            } else {
                //首次播放
                this.playing = true;
                if (dismissCallback != null) {
                    dismissCallback.onPlayStarted();
                }
            }
            // Both branches end by recording the tapped position as the playing row.
            playingIndex = (int) model;
        }
    }

    /**
     * Only page is reset; totalPages keeps the value from the last successful load.
     */
    private void reloadFirstPage() {
        page = 1;
        loadPage(false);
    }

    private void loadPage(final boolean loadMore) {
        // Example: with totalPages 3, a load-more that raised page to 4 returns here without
        // sending a request.
        if (page > totalPages) {
            return;
        }
        AlmanacApi.loadVoiceList(getActivity(), page, new HttpCallback<VoicePageModel>() {
            @Override
            public void onSuccess(VoicePageModel result) {
                // A null or empty list is handled as a failure.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    // The server's total and page are adopted only when positive; otherwise the
                    // local values stay.
                    if (result.getTotal() > 0) {
                        totalPages = result.getTotal();
                    }
                    if (result.getPage() > 0) {
                        page = result.getPage();
                    }
                    showItems(result.getList(), loadMore);
                } else {
                    handleLoadFailure(loadMore);
                }
            }

            @Override
            public void onError(HttpError error) {
                handleLoadFailure(loadMore);
            }
        });
    }

    /**
     * A failed load-more lowers page again, so the retry asks for the same page. For example, page
     * 3 fails, page becomes 2, and the next onLoadMore asks for 3 again.
     */
    private void handleLoadFailure(boolean loadMore) {
        if (loadMore) {
            page--;
            loadMoreContainer.loadMoreError();
        } else {
            loadMoreContainer.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showItems(List<DailyVoiceModel.VoiceBean> items, boolean loadMore) {
        // The first page replaces the list and redraws everything. Later pages are appended after
        // the count the wrapper reports, and only the inserted range is announced.
        if (page == 1 && !loadMore) {
            //首页直接刷新
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            //增量刷新
            int positionStart = adapter.getRealItemCount();
            this.items.addAll(items);
            adapter.notifyItemRangeInserted(positionStart, items.size());
        }
        // More pages exist while totalPages is greater than page; for example, 5 > 2 keeps
        // load-more active.
        loadMoreContainer.loadMoreFinish(totalPages > page);
        loadMoreContainer.setVisibility(View.VISIBLE);
        reloadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the reload layout starts over from page 1.
        if (v.getId() == R.id.almanac_yuyin_load_more_reload_lay) {
            reloadFirstPage();
        }
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        // The current voice's title is logged before page is raised and the next page is
        // requested.
        VoiceAnalytics.onVoiceListMore(getActivity(), voiceModel.getVoice().getTitle());
        page++;
        loadPage(true);
    }

    /**
     * The listener is stored before the fragment is shown under a fixed tag.
     */
    public void showDialog(FragmentManager fm, PlayStartListener callback) {
        dismissCallback = callback;
        super.show(fm, "YuyinListDialog");
    }

    /**
     * Called only when the first clip in this dialog starts playing, not when switching rows.
     */
    public interface PlayStartListener {
        void onPlayStarted();
    }
}
