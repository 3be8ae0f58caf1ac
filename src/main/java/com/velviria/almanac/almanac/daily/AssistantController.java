/*
 * Runs the assistant strip: it restores or fetches a list of assistant items, shows the first
 * item's image and rotates the item texts every five seconds. attach() reads the AssistantCache
 * record and hides the strip when the record is disabled. Otherwise it uses cached JSON that is
 * under an hour old and from the same day, or requests fresh data when the network is up.
 * showData() passes the model and the record to AssistantHandler, which drives the display through
 * messages 520 (show next), 530 (hide text) and 1024 (image tapped). The record's count, shared
 * with the handler and saved after each item, picks the next item, and onDestroy() drops the
 * pending messages.
 */
package com.velviria.almanac.almanac.daily;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.request.AssistantModel;
import com.velviria.almanac.almanac.web.OnLoadingListener;
import com.velviria.almanac.base.assistant.AssistantCache;
import com.velviria.almanac.base.cache.DbCacheUtils;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.util.JumpProtocol;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.BitmapUtils;
import com.velviria.almanac.util.common.CacheDirUtils;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.base.http.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import oms.mmc.util.DeviceIdUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 助手控制器，处理请求数据和显示逻辑
 */

public class AssistantController {
    private final Context context;
    private LinearLayout container;
    private OnLoadingListener callback;
    private TextView textView;
    private GifImageView gifView;
    private AssistantModel model;
    private AssistantHandler handler;
    /**
     * Loaded in attach(); the same object goes to the handler, so count changes made there are
     * visible here too.
     */
    private AssistantCache.CacheRecord state;

    public AssistantController(Context context, OnLoadingListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Tries the file as an animated GIF first; if that throws an IOException it decodes the file
     * as a still bitmap, and if both fail the view is left unchanged.
     */
    private void showImageFile(File file, GifImageView gifView) {
        try {
            GifDrawable gifDrawable = new GifDrawable(file);
            gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            try {
                Bitmap bitmap = BitmapUtils.loadBitmapFromFile(file.getAbsolutePath());
                gifView.setImageBitmap(bitmap);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Only URLs starting with http are handled. The file name is the MD5-based name from Universal
     * Image Loader's generator plus .gif or .jpg by URL suffix, so a URL always maps to the same
     * file. An existing file is shown at once; otherwise the URL and that file go to
     * AlmanacApi.uploadFile, and on success the file is shown if it now exists. Exceptions are
     * swallowed, so the text rotation is not affected.
     */
    private void loadImage(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                String cacheDir = CacheDirUtils.getDiskCacheDir(context).getAbsolutePath() + File.separator;
                com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator hashGenerator = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();
                String hashCode = hashGenerator.generate(url);
                String ext = url.endsWith(".gif") ? ".gif" : ".jpg";
                final File cacheFile = new File(cacheDir + hashCode + ext);
                if (cacheFile.isFile() && cacheFile.exists()) {
                    showImageFile(cacheFile, gifView);
                } else {
                    AlmanacApi.uploadFile(context, url, cacheFile.getAbsoluteFile(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (cacheFile.isFile() && cacheFile.exists()) {
                                showImageFile(cacheFile, gifView);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    public void attach(LinearLayout container) {
        this.container = container;
        state = AssistantCache.load(context);
        // A disabled record hides the strip and reports no content to the loading listener; no
        // views are bound and no request is made.
        if (state != null && !state.enabled) {
            container.setVisibility(View.GONE);
            if (callback != null) {
                callback.onLoadingChanged(false);
            }
            return;
        }
        this.textView = (TextView) this.container.findViewById(R.id.almanac_main_assistant_tv);
        this.gifView = (GifImageView) this.container.findViewById(R.id.almanac_main_assistant_img);
        this.handler = new AssistantHandler();
        this.handler.bindTextView(this.textView);
        this.handler.bindImageView(this.gifView);
        this.container.setVisibility(View.GONE);
        CacheEntry entry = DbCacheUtils.getRecord(context, "almanac_assistant_data_cache");
        if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
            long currentTime = System.currentTimeMillis();
            long cacheTime = entry.getTime();
            boolean isSameDay = DateUtils.isSameDay(currentTime, cacheTime);
            //缓存时间小于1小时并且是同一天则显示缓存数据，不请求接口
            if (currentTime - cacheTime < 1 * 60l * 60l * 1000l && isSameDay) {
                // Cached JSON that fails to parse falls through to the network request below.
                try {
                    model = GsonUtils.getGson().fromJson(entry.getValue(), AssistantModel.class);
                    showData();
                    return;
                } catch (Exception e) {
                }
            }
        }
        if (DeviceIdUtil.isNetworkAvailable(context)) {
            requestData();
        }
    }

    private void showData() {
        if (model == null) {
            if (callback != null) {
                callback.onLoadingChanged(false);
            }
            return;
        }
        if (callback != null) {
            callback.onLoadingChanged(true);
        }
        loadImage(model.getList().get(0).getImg());
        container.setVisibility(View.VISIBLE);
        //设置新数据
        handler.setData(model, state);
        // A count of zero means no item has been shown yet. The start tip is shown and the first
        // 520 is posted after five seconds, which begins the automatic round. With a non-zero
        // count nothing is scheduled, and the rotation waits for an image tap.
        if (state != null && state.count == 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.almanac_notification_tip_start);
            handler.sendEmptyMessageDelayed(520, 5 * 1000);
        }
    }

    private void requestData() {
        AlmanacApi.loadAssistants(context, new HttpCallback<AssistantModel>() {

            @Override
            public void onSuccess(AssistantModel data) {
                if (data == null || data.getList() == null || data.getList().size() <= 0) {
                    return;
                }
                // If a model was already shown and the new data has a newer lastUpdate, the count
                // is reset so the automatic round plays again. For example, a cached 100 against a
                // fetched 200 resets it.
                if (model != null) {
                    long lastUpdate = model.getLastUpdate();
                    if (data.getLastUpdate() > lastUpdate) {
                        state.count = 0;
                    }
                }
                model = data;
                showData();
                // The JSON is stored under the same key that attach() reads back on the next
                // attach.
                DbCacheUtils.putRecord(context, "almanac_assistant_data_cache", GsonUtils.getGson().toJson(data));
            }
        });
    }

    /**
     * Removes every pending message so that the five-second chain stops once the page is gone.
     */
    public void onDestroy() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public void onStart() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onVisibilityChanged(boolean isResume) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Static and holding only weak references to the views, so queued delayed messages do not keep
     * the views or the controller alive.
     */
    private static class AssistantHandler extends Handler {
        private AssistantModel model;
        private AssistantCache.CacheRecord state;
        /**
         * With showAll, the list has at most five items and all of them rotate. With cycleMode, at
         * least five items are flagged as cycling and only the first five of those rotate. With
         * neither flag set, a mixed set of cycling items and random non-cycling items is rebuilt.
         */
        private boolean showAll;
        private boolean cycleMode;
        //所有循环数据，数量足够时只轮播这些数据
        private List<AssistantModel.AssistantData> cycleItems = new ArrayList<>(5);
        //展示区的循环数据，不足5条时由非循环数据补充
        private List<AssistantModel.AssistantData> cyclePool = new ArrayList<>(5);
        //展示区非循环的数据
        private List<AssistantModel.AssistantData> nonCycleItems = new ArrayList<>(5);
        //展示区实际轮播的数据集合
        private LinkedHashSet<AssistantModel.AssistantData> displayItems = new LinkedHashSet<>();
        /**
         * The length of one round; it is lowered to the list size when the list is short.
         */
        private int displayCount = 5;
        private int nonCycleCount;
        private WeakReference<TextView> textRef;
        private WeakReference<GifImageView> imageRef;
        private Random random = new Random();
        private AssistantModel.AssistantData current = null;

        private void setData(AssistantModel model, AssistantCache.CacheRecord state) {
            this.model = model;
            this.state = state;
            int size = this.model.getList().size();
            // For example, a list of 3 items sets showAll and sets displayCount to 3. A list of 8
            // with 6 cycling items sets cycleMode, and 8 items with 2 cycling ones use the mixed
            // set.
            if (this.model.getList().size() <= displayCount) {
                showAll = true;
                displayCount = this.model.getList().size();
            } else {
                for (int i = 0; i < size; i++) {
                    AssistantModel.AssistantData item = this.model.getList().get(i);
                    if (item.isCycle()) {
                        cycleItems.add(item);
                    }
                }
                if (cycleItems.size() >= displayCount) {
                    cycleMode = true;
                }
            }
            if (!showAll && !cycleMode) {
                for (int i = 0; i < size; i++) {
                    AssistantModel.AssistantData item = this.model.getList().get(i);
                    if (item.isCycle()) {
                        cyclePool.add(item);
                    } else {
                        nonCycleItems.add(item);
                    }
                }
                nonCycleCount = nonCycleItems.size();
                fillDisplayItems();
            }
        }

        /**
         * Puts all cycling items first, then random non-cycling ones until displayCount is
         * reached. The set ignores duplicates, so the loop keeps drawing until enough distinct
         * items are in. For example, 2 cycling items and 6 others need 3 distinct picks out of the
         * 6.
         */
        private void fillDisplayItems() {
            displayItems.clear();
            displayItems.addAll(cyclePool);
            int remainCount = displayCount - displayItems.size();
            if (remainCount > 0 && remainCount <= displayCount && remainCount <= nonCycleItems.size()) {
                do {
                    int index = random.nextInt(nonCycleCount);
                    AssistantModel.AssistantData item = nonCycleItems.get(index);
                    displayItems.add(item);
                } while (displayItems.size() < displayCount);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (model == null) {
                return;
            }
            // Each 520 shows an item and schedules the next step. A 1024 arrives from an image tap
            // after any pending 520 and 530 have been removed.
            if (msg.what == 520) {
                //需要显示列表中数据
                showNext();
            } else if (msg.what == 1024) {
                //一轮结束时先隐藏文字，否则显示下一个
                if (state.count > 0 && (state.count % displayCount) == 0) {
                    // At the end of a round, a visible text is hidden at once and an invisible one
                    // is replaced by the next item, so a tap either hides or advances.
                    TextView tv = textRef.get();
                    if (tv != null) {
                        if (tv.getVisibility() == View.VISIBLE) {
                            sendEmptyMessage(530);
                        } else if (tv.getVisibility() == View.INVISIBLE) {
                            showNext();
                        }
                    }
                } else {
                    this.showNext();
                }
            } else if (msg.what == 530) {
                //隐藏文字
                TextView tv = textRef.get();
                if (tv == null) {
                    return;
                }
                //显示完当前轮重新填充
                if ((state.count % displayCount) == 0 && !showAll && !cycleMode) {
                    // Refilling only when a round is complete gives each new round a fresh random
                    // mix.
                    fillDisplayItems();
                }
                tv.setVisibility(View.INVISIBLE);
            }
        }

        private void showNext() {
            TextView tv = textRef.get();
            GifImageView gifImageView = imageRef.get();
            if (tv == null || gifImageView == null) {
                return;
            }
            try {
                int index = 0;
                int counter = state.count;
                // While count is below displayCount, items come from the raw list in order
                // whatever the mode. Later rounds pick from the mode's collection by count modulo
                // displayCount, so displayCount 3 and count 4 give index 1.
                if (state.count + 1 > displayCount) {
                    if (showAll) {
                        index = counter % displayCount;
                        current = model.getList().get(index);
                    } else if (!cycleMode) {
                        index = counter % displayCount;
                        Iterator<AssistantModel.AssistantData> iterator = displayItems.iterator();
                        int i = 0;
                        // 下标超出时停在最后一个
                        while (iterator.hasNext()) {
                            current = iterator.next();
                            if (index == i) {
                                break;
                            }
                            i++;
                        }
                    } else {
                        index = counter % displayCount;
                        current = cycleItems.get(index);
                    }
                } else {
                    index = counter % displayCount;
                    current = model.getList().get(index);
                }
            } catch (Exception e) {

            }
            // The GIF animation is restarted each time a new text is shown.
            Drawable drawable = gifImageView.getDrawable();
            if (drawable != null && drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.start();
            }

            tv.setVisibility(View.VISIBLE);
            tv.setText(current.getContent());
            // The count is saved after every shown item, so the place in the rotation survives a
            // restart of the page.
            state.count += 1;
            AssistantCache.save(tv.getContext(), state);
            // During the first round the next item follows after five seconds. From the end of
            // that round on, each shown item is hidden after five seconds and the next one waits
            // for a tap.
            if (state.count >= displayCount) {
                sendEmptyMessageDelayed(530, 5 * 1000);
            } else {
                sendEmptyMessageDelayed(520, 5 * 1000);
            }
        }

        /**
         * Tapping the text logs the current item's content and opens its action through
         * JumpProtocol. Nothing happens before an item has been shown.
         */
        private void bindTextView(TextView tvDate) {
            this.textRef = new WeakReference<TextView>(tvDate);
            this.textRef.get().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (current != null) {
                        EventTracker.onTianguanContentClick(v.getContext(), current.getContent());
                        JumpProtocol.GotoParams params = new JumpProtocol.GotoParams();
                        params.setActionType(current.getActionType());
                        params.setActionContent(current.getActionContent());
                        params.setZeriItemExtra(current.getZeriItemExtra());
                        JumpProtocol.jump(v.getContext(), params);
                    }
                }
            });
        }

        public void bindImageView(GifImageView imgAd) {
            this.imageRef = new WeakReference<GifImageView>(imgAd);
            this.imageRef.get().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imageRef.get() == null) {
                        return;
                    }
                    HabitCollectManager.getInstance().addOperate(v.getContext(), "cs");
                    MissionManager.getInstance(v.getContext()).completeMission(13);
                    EventTracker.onTianguanClick(v.getContext());
                    // Pending timed steps are dropped so that the tap alone decides whether the
                    // text advances or hides.
                    removeMessages(520);
                    removeMessages(530);
                    sendEmptyMessage(1024);
                }
            });
        }
    }
}
