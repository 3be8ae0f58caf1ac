/*
 * Hosts the note screen: a TabLayout bound to a ViewPager whose pages an inner
 * FragmentStatePagerAdapter builds on demand and caches per position. onCreate picks the tab keys,
 * depending on whether the habit service route is registered, and loads the titles from a string
 * array; onViewCreated then builds the tabs and picks the first one from intent extras. Tab clicks
 * and page swipes both write currentTab and currentKey, which updateActionButtons reads to show or
 * hide the add, search and subscribe views. An event bus registered in onAttach and unregistered
 * in onDetach delivers IntEvent values that select a tab or open an add screen for the current
 * key.
 */
package com.velviria.almanac.note;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.base.fragment.ThemedFragment;
import com.velviria.almanac.modelnterface.module.comment.LaunchItem;
import com.velviria.almanac.note.fragment.JieriNoteListFragment;
import com.velviria.almanac.note.fragment.NoteCalendarFragment;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.thirdlibrary.busevent.IntEvent;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.util.alc.KeyboardUtil;
import oms.mmc.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so other modules can obtain the fragment by path instead
 * of by class.
 */
@Route(path = "/note/frag/main")
public class NoteMainFragment extends ThemedFragment implements View.OnClickListener {

    private ImageView addButton;

    private ImageView searchButton;

    private TextView subscribeView;

    private TabLayout tabLayout;
    private NoteHost host;

    public void setHost(NoteHost host) {
        this.host = host;
    }

    /**
     * Indexed by tab position in getTabView, in the same order as the keys: 节日, 日程, 习惯.
     */
    private int[] tabIcons = new int[]{R.drawable.alc_tab_jieri, R.drawable.alc_tab_richeng, R.drawable.alc_tab_habit};

    public static NoteMainFragment newInstance() {
        return new NoteMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tabKeys and currentKey must exist before onViewCreated and onResume read them, and
        // onCreate runs before both.
        initTabKeys();
        tabTitles = ResourceUtils.getStringArray(R.array.alc_note_tab_title);

    }

    /**
     * With the habit route registered there are three keys, otherwise two; currentKey always
     * starts at the first one.
     */
    private void initTabKeys() {
        // 节日、日程、习惯
        if (ModuleRegistry.isRegistered("/habit/service/main")) {
            tabKeys = new String[]{
                    "key_note_festival_fragment", "key_note_richeng_fragment", "key_note_festival_fragment"
            };
        } else {
            tabKeys = new String[]{
                    "key_note_festival_fragment", "key_note_richeng_fragment"
            };
        }

        currentKey = tabKeys[0];
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity().getIntent().getBooleanExtra("action_from_push", false)) {
            // 如果是从推送消息过来的，要重新选中，这个变量是为了防止多重选择tab。
            getActivity().getIntent().putExtra("action_from_push", false);
            // A push intent without a tab type leaves the current tab as it is.
            String type = getActivity().getIntent().getStringExtra("action_note_tab_type");
            if (type != null) {
                currentKey = type;
                selectTabByKey(type);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so events reach onEventMainThread only while
        // the fragment is attached.
        EventBusConfig.getEventBus().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusConfig.getEventBus().register(this);
    }

    /**
     * Values below 3 select that tab; 3 opens the add screen for the current key; larger values do
     * nothing. For example, value 3 while currentKey is the 日程 key opens openAddRicheng, and value
     * 3 on the festival key opens openAddBianqian.
     */
    public void onEventMainThread(IntEvent event) {
        LogUtil.log("Note Main select...." + event.value);
        if (event.value < 3) {
            tabLayout.getTabAt(event.value).select();
        } else if (event.value == 3) {
            if (currentKey.equals(tabKeys[1])) {
                EventTracker.onAddJishi(getActivity(), "日程");
                NoteNavigator.openAddRicheng(getActivity());
            } else if (currentKey.equals(tabKeys[0])) {
                EventTracker.onAddJishi(getActivity(), "便签");
                NoteNavigator.openAddBianqian(getActivity());
            } else if (currentKey.equals(tabKeys[2])) {

            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.alc_activity_yueli_notes, null);

        return ret;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = (ImageView) view.findViewById(R.id.note_add_richeng);
        searchButton = (ImageView) view.findViewById(R.id.note_search);
        subscribeView = (TextView) view.findViewById(R.id.note_dingyue);
        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        subscribeView.setOnClickListener(this);
        addButton.setOnClickListener(this);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.alc_yueli_notes_viewpager);
        // A limit of 3 keeps up to three pages on each side alive, so switching between tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (TabLayout) view.findViewById(R.id.alc_jishi_sliding_tabs);

        NotePagerAdapter adapter = new NotePagerAdapter();

        // One LaunchItem per title: position 0 targets JieriNoteListFragment, position 1 targets
        // NoteCalendarFragment, and any later position gets a null target.
        int size = tabTitles.length;
        for (int i = 0; i < size; i++) {
            Bundle args = new Bundle();
            Class<?> target = null;
            if (i == 0) {
                target = JieriNoteListFragment.class;
            }
            if (i == 1) {
                target = NoteCalendarFragment.class;
            }
            adapter.addTab(new LaunchItem(tabTitles[i], target, args));
        }

        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager creates the tabs from the adapter's page titles, so the custom tab
        // views can only be attached afterwards, in setupTabViews.
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks move the pager and refresh the buttons here; swipes go the other way
                // through the adapter's onPageSelected.
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                updateActionButtons();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The adapter doubles as the page listener, so swipes also update currentKey, currentTab
        // and the buttons.
        viewPager.addOnPageChangeListener(adapter);
        // The initial tab comes from the intent's tab type; a missing or empty type falls back to
        // the first tab.
        String type = getActivity().getIntent().getStringExtra("action_note_tab_type");
        if (!TextUtils.isEmpty(type)) {
            selectTabByKey(type);
        } else {
            tabLayout.getTabAt(0).select();
        }

        if (getActivity().getIntent() != null) {
            firstPage = getActivity().getIntent().getBooleanExtra("firstPage", false);
        }

        // When opened as a first page, the bottom bar and status bar views are hidden and a back
        // button that finishes the activity is shown.
        if (firstPage) {
            view.findViewById(R.id.bottom_view).setVisibility(View.GONE);
            view.findViewById(R.id.status_bar).setVisibility(View.GONE);
            View back = view.findViewById(R.id.note_back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }

        // Selecting tab 0 while it is already selected fires only onTabReselected, so the buttons
        // are set here explicitly to match currentTab.
        updateActionButtons();
    }

    /**
     * One custom view per tab: 节日 and 日程, and 习惯 when the habit module is there.
     */
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    /**
     * Inflates a tab item view and fills it with the title and icon at the same position.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(getSafeContext()).inflate(R.layout.alc_tab_item_view, null);

        TextView tab1 = (TextView) v.findViewById(R.id.alc_tab_tv);
        tab1.setText(tabTitles[position]);
        ImageView img = (ImageView) v.findViewById(R.id.alc_tab_iv);
        img.setImageResource(tabIcons[position]);
        return v;
    }

    /**
     * Finds the first key equal to the given one; if its index is beyond the current tab count,
     * tab 0 is selected instead. An unknown key, or a call made before tabLayout exists, selects
     * nothing.
     */
    public void selectTabByKey(String key) {
        for (int i = 0; i < tabKeys.length; i++) {
            if (tabKeys[i].equals(key)) {
                if (tabLayout != null) {
                    if (tabLayout.getTabCount() > i) {
                        tabLayout.getTabAt(i).select();
                    } else {
                        tabLayout.getTabAt(0).select();
                    }

                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.note_add_richeng) {
            NoteNavigator.openAddRicheng(getActivity());
        } else if (id == R.id.note_search) {
            NoteNavigator.openNoteSearch(getActivity());
        }
    }

    /**
     * Tab 2 shows only the subscribe view, tab 1 shows add and search, and every other position
     * shows only search.
     */
    private void updateActionButtons() {
        if (currentTab == 2) {
            addButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            subscribeView.setVisibility(View.VISIBLE);
        } else if (currentTab == 1) {
            addButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            subscribeView.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            subscribeView.setVisibility(View.GONE);
        }
    }

    public interface NoteHost {
    }

    /**
     * Parallel to the tab positions; onPageSelected reads tabKeys[position] directly.
     */
    private String[] tabKeys;
    private String[] tabTitles;
    private String currentKey;
    /**
     * Starts at 0 so the first updateActionButtons call shows only search before any selection.
     */
    private int currentTab = 0;
    private boolean firstPage;

    private class NotePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Stays false until a page other than 0 is selected, so the initial selection of page 0 is
         * not tracked. After a swipe to page 1 it becomes true, and later returns to page 0 are
         * tracked.
         */
        boolean pageSelected = false;

        public NotePagerAdapter() {
            super(getChildFragmentManager());
        }

        private List<LaunchItem> pages = new ArrayList<>();

        /**
         * Keeps one fragment per position, so repeated getItem calls return the same instance;
         * onPageSelected relies on this to reach page 0's view.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public void addTab(LaunchItem item) {
            pages.add(item);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            LaunchItem page = pages.get(position);
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                // Builds the fragment by class name with the LaunchItem's arguments, on the first
                // request for that position.
                fragment = Fragment.instantiate(getActivity(), page.target.getName(), page.args);
                fragmentCache.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // The count comes from tabTitles, not from the pages list.
            return tabTitles.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentKey = tabKeys[position];
            currentTab = position;
            updateActionButtons();
            // On every page change, the soft keyboard is hidden using page 0's edit field; any
            // exception from the lookup or the cast is ignored.
            if (getItem(0) != null && getItem(0).getView() != null) {
                try {
                    EditText view = (EditText) getItem(0).getView().findViewById(R.id.alc_note_bianqian_edit);
                    KeyboardUtil.hideSoftInput(getActivity(), view);
                } catch (Exception se) {

                }

            }
            if (position == 0 && !pageSelected) {
                return;
            }
            pageSelected = true;
            EventTracker.onJishiClick(getActivity(), String.valueOf(getPageTitle(position)));
            if (position == 3) {
                EventTracker.onShareLeadPic(getActivity(), "在记事页面切换到达订阅页面");
            }
            // Selects the tab as well, keeping the TabLayout indicator in line with a swipe.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
