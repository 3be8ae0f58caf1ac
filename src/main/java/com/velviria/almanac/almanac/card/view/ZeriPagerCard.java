/*
 * A home card whose body is a paged grid of entries loaded from AlmanacApi.loadZeriEntrance, four
 * per page with dot indicators, plus a marquee of upcoming collected days read from CollectManager
 * on an AsyncTask. canShow binds the header on every call but binds the content only while no
 * request is running. bindContent captures the content views into fields, then starts both the
 * collected-day task and the network load. The loading flag is set when the request is subscribed
 * and cleared in onNext or onError, so canShow and onRetry calls during a request start nothing
 * new. Taps on entries go through JumpProtocol; taps on the detail view or the marquee open the
 * collect screen.
 */
package com.velviria.almanac.almanac.card.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.almanac.view.MarqueeView;
import com.velviria.almanac.almanac.zeri.bean.HuangliZeriListBean;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.collect.CollectManager;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.item.LoadingCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.JumpProtocol;
import com.velviria.almanac.util.ZeriExtraModel;
import com.velviria.almanac.util.analytics.EventTracker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ZeriPagerCard extends LoadingCard implements MarqueeView.OnItemClickListener {
    private Context mContext;
    private ViewPager vp;
    private LinearLayout indicatorLayout;
    private MarqueeView marqueeView;
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Index 0 is the normal dot and index 1 the selected dot; buildIndicators and the page
     * listener both depend on this order.
     */
    private int[] indicatorImages = {R.drawable.alc_indicator_normal, R.drawable.alc_indicator_selected_red};

    private View collectView;
    private View jirixiangqing;
    private View manageButton;
    private CardBean mCardBean;
    private View bottomLine;

    /**
     * True from subscription until onNext or onError finishes; loadZeriData and canShow both read
     * it to avoid starting a second request or rebinding while one is pending.
     */
    private boolean loading;

    public ZeriPagerCard(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public boolean canShow(RecyclerViewHolder holder, Object item, int pos) {
        if (!super.canShow(holder, item, pos)) {
            return false;
        }
        // The item must be a CalcItem here, or the cast throws ClassCastException.
        mCardBean = ((CalcItem) item).card;
        bindHeader(holder);
        // While a request is pending, skipping bindContent keeps the captured views and avoids
        // starting another CollectedDayTask.
        if (loading) {
            return true;
        }
        bindContent(holder);
        return true;
    }

    private void bindHeader(RecyclerViewHolder holder) {
        TextView titleView = (TextView) holder.getView(R.id.alc_home_hl_card_name);
        titleView.setText(R.string.alc_almanac_hl_lcjr);
        manageButton = holder.getView(R.id.alc_home_hl_card_manage);
        manageButton.setOnClickListener(this);
    }

    private void bindContent(RecyclerViewHolder holder) {
        collectView = holder.getView(R.id.almanac_zeri_item_bottom_collect);
        marqueeView = (MarqueeView) holder.getView(R.id.almanac_zeri_item_yujin_tv);
        jirixiangqing = holder.getView(R.id.almanac_zeri_item_jirixiangqing);
        indicatorLayout = (LinearLayout) holder.getView(R.id.almanac_zeri_item_indicators);
        vp = (ViewPager) holder.getView(R.id.almanac_zeri_item_viewpager);
        bottomLine = holder.getView(R.id.almanac_zeri_item_bottom_line);
        jirixiangqing.setOnClickListener(this);
        marqueeView.setOnItemClickListener(this);
        // The task's result writes to collectView, bottomLine and marqueeView, so those fields
        // must be assigned above before it is started.
        new CollectedDayTask().execute();
        loadZeriData();
    }

    /**
     * Only the pager and its dots are hidden; the header and the collected-day row keep their
     * state.
     */
    private void hideContent() {
        vp.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares by identity with views captured in bindHeader and bindContent; jirixiangqing
        // stays null until content has been bound once.
        if (v == jirixiangqing) {
            EventTracker.onYijiClick(getContext(), 2);
            AlmanacNavigator.openZeriCollectForResult(getContext());
        } else if (v == manageButton) {
            showMenu(manageButton);
        }
    }

    @Override
    public void onRetry() {
        loadZeriData();
    }

    @Override
    public void onItemClick(int position, TextView textView) {
        EventTracker.onYijiClick(getContext(), 2);
        AlmanacNavigator.openZeriCollectForResult(getContext());
    }

    private void loadZeriData() {
        if (loading) {
            return;
        }
        // The cast requires the card's context to be an Activity; the RxLifecycle binding ties the
        // stream to that activity.
        AlmanacApi.loadZeriEntrance(mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(cn.nekocode.rxlifecycle.RxLifecycle.bind((Activity) mContext).<Response<HuangliZeriListBean>>withObservable())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when subscribe is called, before any response arrives, so the flag
                        // is already set when loadZeriData returns.
                        loading = true;
                        hideContent();
                        showLoading();
                    }
                })
                .subscribe(new Observer<Response<HuangliZeriListBean>>() {
                    @Override
                    public void onNext(@NonNull Response<HuangliZeriListBean> response) {
                        HuangliZeriListBean data = response.body();
                        // A missing body, a missing list or an empty list is shown as a failure,
                        // just as a network error is.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            showList(data);
                            onLoadSuccess();
                        } else {
                            hideContent();
                            showFailed();
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        hideContent();
                        showFailed();
                        loading = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * addAllItem must change the list before the adapter is built from it, and buildIndicators
     * reads the count of the adapter that setupPager sets.
     */
    private void showList(HuangliZeriListBean body) {
        vp.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.VISIBLE);
        addAllItem(body);
        setupPager(body);
        buildIndicators();
    }

    // Puts an "all categories" entry in front and drops the last item so the count stays the same
    private void addAllItem(HuangliZeriListBean body) {
        List<HuangliZeriListBean.ZeriItem> list = body.getList();
        HuangliZeriListBean.ZeriItem item = new HuangliZeriListBean.ZeriItem();
        ZeriExtraModel extra = new ZeriExtraModel();
        extra.setTitle(mContext.getString(R.string.alc_zeri_all_fenlei));
        extra.setTarget("全部");
        item.setZeriItemExtra(extra);
        item.setTitle("全部");
        item.setImg("全部");
        item.setActionType(3);
        // Example: 8 entries from the server become the "all" entry plus the first 7, still 8 and
        // two pages; with a single entry the original is removed and only the "all" entry is left.
        // The list must accept add and remove, or these calls throw UnsupportedOperationException.
        list.add(0, item);
        list.remove(list.size() - 1);
        body.setList(list);
    }

    private void setupPager(HuangliZeriListBean body) {

        vp.setAdapter(new ZeriPagerAdapter(body));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Highlights only the dot whose index matches the newly selected page.
                for (int i = 0; i < indicatorViews.size(); i++) {
                    if (i == position) {
                        indicatorViews.get(i).setImageResource(indicatorImages[1]);
                    } else {
                        indicatorViews.get(i).setImageResource(indicatorImages[0]);
                    }
                }
            }
        });
    }

    private void buildIndicators() {
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter.getCount();
        // With one page or none, no dots are shown, and the old dots are left in indicatorViews.
        if (count < 2) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }

        // Old dots are dropped so that a reload does not add a second row to the same layout.
        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            // Padding is given in raw pixels, not dp.
            imageView.setPadding(6, 0, 6, 0);
            if (i == 0) {
                imageView.setImageResource(indicatorImages[1]);
            } else {
                imageView.setImageResource(indicatorImages[0]);
            }
            indicatorViews.add(imageView);
            indicatorLayout.addView(imageView);
        }
    }

    /**
     * All pages are inflated and filled in the constructor and kept in groups; instantiateItem
     * only attaches a prebuilt page, and destroyItem detaches it.
     */
    private class ZeriPagerAdapter extends PagerAdapter {
        private ArrayList<ViewGroup> groups = new ArrayList<>();

        public ZeriPagerAdapter(HuangliZeriListBean body) {
            int size = body.getList().size();
            // four entries per page
            int count = (int) Math.ceil(size / 4f);
            for (int i = 0; i < count; i++) {
                ViewGroup view = (ViewGroup) View.inflate(mContext, R.layout.alc_huangli_item_zeri_item, null);
                for (int childIndex = 0; childIndex < 4; childIndex++) {
                    int index = i * 4 + childIndex;
                    // On the last page the remaining cells are left exactly as the layout inflated
                    // them.
                    if (index > size - 1) {
                        break;
                    }
                    final HuangliZeriListBean.ZeriItem centerView = body.getList().get(index);

                    // The page layout must have at least four LinearLayout children, each holding
                    // the image at index 0 and the text at index 1.
                    LinearLayout childView = (LinearLayout) view.getChildAt(childIndex);
                    ImageView image = (ImageView) childView.getChildAt(0);
                    TextView text = (TextView) childView.getChildAt(1);
                    if (centerView.getZeriItemExtra() != null && !TextUtils.isEmpty
                            (centerView.getZeriItemExtra().getTitle())) {
                        text.setText(centerView.getZeriItemExtra().getTitle());
                    }
                    if (!TextUtils.isEmpty(centerView.getImg())) {
                        // The "all" entry is recognised by its extra title matching the same
                        // string resource used in addAllItem, so it shows a local drawable and is
                        // not loaded by its img value.
                        if (centerView.getZeriItemExtra() != null
                                && mContext.getString(R.string.alc_zeri_all_fenlei).equals(centerView.getZeriItemExtra()
                                .getTitle())) {
                            image.setImageResource(R.drawable.alc_zeri_item_all);
                        } else {
                            ImageLoaderHelper.getInstance().displayImage(centerView.getImg(), image);
                        }
                    }
                    // The listener captures this cell's item, so each cell jumps with its own
                    // action type, content and extra.
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (centerView.getZeriItemExtra() != null && !TextUtils.isEmpty(centerView
                                    .getZeriItemExtra().getTitle
                                            ())) {
                                EventTracker.onJiriIconClick(mContext, centerView.getZeriItemExtra().getTitle());
                            }
                            JumpProtocol.GotoParams params = new JumpProtocol.GotoParams();
                            params.setActionType(centerView.getActionType());
                            params.setActionContent(centerView.getActionContent());
                            params.setZeriItemExtra(centerView.getZeriItemExtra());
                            JumpProtocol.jump(mContext, params);
                        }
                    });
                }
                groups.add(view);
            }
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup viewGroup = groups.get(position);
            container.addView(viewGroup);
            return viewGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached from the container; it stays in groups and can be attached
            // again.
            container.removeView(groups.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

    }

    /**
     * Reads collected days off the main thread, formats up to five upcoming ones as marquee lines,
     * and shows them in onPostExecute on the main thread.
     */
    private class CollectedDayTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            List<ResultData.Item> ncsdays = CollectManager.getInstance(getContext()).getAllItems();
            // Reverses the list returned by getAllItems in place before filtering and picking the
            // first five.
            Collections.reverse(ncsdays);
            List<String> data = new ArrayList<String>();
            Calendar currentTime = Calendar.getInstance();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // how many characters fit into the marquee line before it is cut with "..."
            int maxTextBeforeEllipsisCount = (int) ((int) (width - dm.density * 112) / 15 / dm.density);
            maxTextBeforeEllipsisCount += 5;
            for (ResultData.Item item : ncsdays) {
                // year, month and day must be numeric strings, or parseInt throws
                // NumberFormatException and the task fails.
                int year = Integer.parseInt(item.year);
                int month = Integer.parseInt(item.month);
                int day = Integer.parseInt(item.day);

                Calendar zeriCalendar = Calendar.getInstance();
                // Calendar months are zero-based, and set leaves the time of day from getInstance,
                // so the difference is close to a whole number of days.
                zeriCalendar.set(year, month - 1, day);

                // Integer division truncates toward zero: today gives a few milliseconds and so 0,
                // tomorrow gives 1, and any earlier day is negative and skipped.
                long days = (zeriCalendar.getTimeInMillis() - currentTime.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                if (days < 0)
                    continue;
                // Days equal to 0 pick the second string resource; both receive yi, solar, day and
                // the day count as format arguments.
                String text = getContext().getString(days == 0 ? R.string.almanac_jiri_shoucang2 : R.string.almanac_jiri_shoucang,
                        item.yi, item.solar, item.day, days);
                if (text.length() > maxTextBeforeEllipsisCount) {
                    // Example: with a limit of 21, a longer line keeps its first 20 characters and
                    // gets "..." appended.
                    text = text.substring(0, maxTextBeforeEllipsisCount - 1) + "...";
                }
                data.add(text);
                // Stops once five lines are collected, so the marquee shows at most five days.
                if (data.size() >= 5) {
                    break;
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            showCollectedTexts(result);
        }

        protected void showCollectedTexts(List<String> texts) {
            // An empty result hides both the collect row and the line below it, so no empty
            // marquee is shown.
            if (texts.size() > 0) {
                collectView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                marqueeView.reset();
                marqueeView.startWithList(texts);
            } else {
                collectView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            }
        }
    }
}
