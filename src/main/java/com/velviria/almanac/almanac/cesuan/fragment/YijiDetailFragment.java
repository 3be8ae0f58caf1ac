/*
 * Shows one day's YI or JI items as a four-column grid with an explanation of the tapped item, or
 * shows a PZ text block for the other types. The lifecycle sets the order. onCreate reads the
 * arguments and loads AlmanacData. onViewCreated finds the views and builds the adapter with an
 * empty list and data.isHoliday. onActivityCreated switches which block is visible and fills it.
 * In lite mode, the day's items and the lookup arrays both come from lite sources, so the item
 * text still matches the keys. Tapping an item makes it the only selected one, logs an event and
 * shows its explanation.
 */
package com.velviria.almanac.almanac.cesuan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.ItemClickListener;
import com.velviria.almanac.almanac.home.adapter.YijiGridAdapter;
import com.velviria.almanac.almanac.home.bean.YijiItem;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.fragment.ThemedFragment;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class YijiDetailFragment extends ThemedFragment {

    /**
     * Loaded in onCreate so that it is ready when onViewCreated reads isHoliday.
     */
    private AlmanacData data;

    private TabCardDetailFragment.TType ttype;

    /**
     * contentView and the grid are shown only for YI and JI; pzRoot is shown for any other type.
     */
    private View contentView, pzRoot;

    private RecyclerView recyclerView;

    /**
     * The list handed to the adapter when it is built; loadYiJi later passes a fresh list through
     * setItems.
     */
    public List<YijiItem> yiJiItems;

    private YijiGridAdapter adapter;

    private TextView explainView;

    /**
     * The day's items from the last loadYiJi; an index into this array equals the grid position
     * and YijiItem.code.
     */
    private String[] splitItems;

    private TextView pzText;

    /**
     * Uses the same argument keys as TabCardDetailFragment, so both can be created from the same
     * type and time.
     */
    public static YijiDetailFragment newInstance(TabCardDetailFragment.TType type, long time) {
        YijiDetailFragment f = new YijiDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_data", type);
        args.putLong("ext_data_1", time);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_detail_yiji, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the day when no arguments are present or no time was stored.
        long time = System.currentTimeMillis();
        if (getArguments() != null) {
            ttype = (TabCardDetailFragment.TType) getArguments().getSerializable("ext_data");
            time = getArguments().getLong("ext_data_1",
                    System.currentTimeMillis());
        }
        Calendar now = Calendar.getInstance();
        now.clear();
        now.setTimeInMillis(time);
        data = AlmanacHelper.getAlmanacData(getActivity(), now);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four columns that scroll vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findView(R.id.alc_yiji_recyclerview);
        explainView = (TextView) findView(R.id.alc_hl_yiji_dialog_jieshi_tv);
        pzRoot = findView(R.id.alc_detail_pz_root);
        pzText = (TextView) findView(R.id.alc_yiji_pz_text);
        contentView = findView(R.id.alc_detail_yiji_content);
        yiJiItems = new ArrayList<>();
        adapter = new YijiGridAdapter(yiJiItems, R.layout.alc_yiji_grid_item, data.isHoliday);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Colour for the PZ labels: red on holidays, green otherwise.
        int indexColor = getResources().getColor(data.isHoliday ? R.color.alc_hl_color_red_first : R.color.alc_hl_color_green_first);
        if (TabCardDetailFragment.TType.YI == ttype || TabCardDetailFragment.TType.JI == ttype) {
            pzRoot.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            pzRoot.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        switch (ttype) {
            case YI:
                loadYiJi(true);
                break;
            case JI:
                loadYiJi(false);
                break;
            case PZ:
                showPengZu(indexColor);
                break;
        }
    }

    private void loadYiJi(final boolean yi) {
        String yiji;
        // Lite mode applies when the lite preference is on and AlcConfig does not report the full
        // version. The same test chooses the day's string, the key arrays and the analysis arrays,
        // and all three must agree or the lookups would pair the wrong texts.
        boolean openLightVersion = PreferenceUtils.isLiteVersionOpen(getContext());
        if (yi) {
            yiji = openLightVersion && !AlcConfig.isAlcFull(getContext()) ? data.yiLitedata.toString() : data.yidata.toString();
        } else {
            yiji = openLightVersion && !AlcConfig.isAlcFull(getContext()) ? data.jiLitedata.toString() : data.jidata.toString();
        }
        // With no items for the day, the grid stays empty and no click listener is attached.
        if (TextUtils.isEmpty(yiji)) {
            return;
        }

        String[] yiarr, yiarr2, yianalysisarr, yianalysisarr2;
        if (openLightVersion && !AlcConfig.isAlcFull(getContext())) {
            yiarr = ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_list);
            yiarr2 = ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_list2);
        } else {
            yiarr = ResourceUtils.getStringArray(R.array.almanac_yiji_list);
            yiarr2 = ResourceUtils.getStringArray(R.array.almanac_yiji_list2);
        }
        // The two key arrays are joined in the same order as the two analysis arrays below, so
        // index i in one list explains index i in the other.
        final List<String> yiallList = new ArrayList<>();
        Collections.addAll(yiallList, yiarr);
        Collections.addAll(yiallList, yiarr2);

        if (openLightVersion && !AlcConfig.isAlcFull(getContext())) {
            yianalysisarr = ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_analysis);
            yianalysisarr2 = ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_analysis2);
        } else {
            yianalysisarr = ResourceUtils.getStringArray(R.array.almanac_yiji_analysis);
            yianalysisarr2 = ResourceUtils.getStringArray(R.array.almanac_yiji_analysis2);
        }
        final List<String> yiallanalysisList = new ArrayList<>();
        Collections.addAll(yiallanalysisList, yianalysisarr);
        Collections.addAll(yiallanalysisList, yianalysisarr2);

        // Splits on '#' when one is present, otherwise on single spaces. For example, "a#b c"
        // gives ["a", "b c"] and "a b" gives ["a", "b"]. Adjacent separators produce empty entries
        // in between.
        splitItems = yiji.split(yiji.contains("#") ? "[#]" : "[ ]");
        final List<YijiItem> items = new ArrayList<>();
        for (int i = 0; i < splitItems.length; i++) {
            YijiItem item = new YijiItem();
            // The code equals the grid position, which the click handler compares against.
            item.code = i;
            item.text = splitItems[i];
            item.selected = false;
            items.add(item);
        }
        adapter.setItems(items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ItemClickListener<YijiItem>() {
            @Override
            public void onItemClick(View view, int position, YijiItem item) {
                // Single selection: the tapped position is set and every other item is cleared
                // before the grid redraws.
                for (YijiItem i : items) {
                    if (i.code == position) {
                        i.selected = true;
                    } else {
                        i.selected = false;
                    }
                }
                if (yi) {
                    // The prefix tells the two lists apart in the tracked event.
                    EventTracker.onYijiType(getContext(), "宜:" + item.getText());
                } else {
                    EventTracker.onYijiType(getContext(), "忌:" + item.getText());
                }
                adapter.notifyDataSetChanged();
                String explain = "";
                // If the lookup throws IndexOutOfBoundsException, the finally block still
                // runs and sets an empty explanation. That replaces the text left from an earlier
                // tap.
                try {
                    // Text that is not in yiallList gives index -1, so get throws and the empty
                    // default is what gets shown.
                    int index = yiallList.indexOf(item.getText());
                    explain = yiallanalysisList.get(index);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    explainView.setText(explain);
                }
            }
        });
        // Runs after the items and the listener are in place, so the first grid item starts out
        // selected.
        adapter.selectItem(0);
    }

    /**
     * Uses the PZ labels and descriptions already stored in data. Each label is bold and coloured
     * on its own line, followed by its description, and the three sections are separated by blank
     * lines.
     */
    private void showPengZu(int textColor) {
        String ganLabel = data.pzGanLabel;
        String ganDes = data.pzGanDesc;

        String zhiLabel = data.pzZhiLabel;
        String zhiDes = data.pzZhiDesc;

        String jianchuLabel = data.pzJianchuLabel;
        String jianchuDes = data.pzJianchuDesc;

        SpannableStringBuilder sb = new SpannableStringBuilder();

        appendStyled(sb, ganLabel, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(textColor));
        sb.append(ganDes);
        sb.append("\n\n");

        appendStyled(sb, zhiLabel, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(textColor));
        sb.append(zhiDes);
        sb.append("\n\n");

        appendStyled(sb, jianchuLabel, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(textColor));
        sb.append(jianchuDes);

        pzText.setText(sb);
    }

    private void appendStyled(SpannableStringBuilder sb, String text, Object... spans) {
        // The line break is added to the label so the description that follows starts on the next
        // line.
        SpanUtil.appendSpanLine(sb, text + "\n", spans);
    }
}
