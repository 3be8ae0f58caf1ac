/*
 * Builds one scrolling text view that explains one day's almanac entries of a chosen kind.
 * newInstance puts the kind and an epoch-millis time into the argument bundle. onViewCreated reads
 * them back, loads the day's data, and then appends to a single TextView in order: an intro
 * paragraph for JISHEN or XIONGSHEN, the per-kind lines, and, for YI or JI, a declaration block.
 * Item lines come from two parallel resource lists: each of the day's entries is looked up in a
 * key list, and the explanation at the same index in a value list is shown beside it. The type and
 * data fields are set in onViewCreated and read by every append helper, so those helpers only work
 * after that setup has run.
 */
package com.velviria.almanac.almanac.cesuan.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.fragment.ThemedFragment;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TabCardDetailFragment extends ThemedFragment {

	/**
	 * Set from the "ext_data" argument in onViewCreated; every helper below branches on it.
	 */
	private TType type = null;

	/**
	 * Loaded in onViewCreated. YI and JI read yidata and jidata, JISHEN and XIONGSHEN read jishen
	 * and xiongshen, and PZ reads cyclicalDay and jianchu.
	 */
	private AlmanacData data = null;

	public enum TType {
		YI, JI, PZ, JISHEN, XIONGSHEN
	};

	/**
	 * The keys "ext_data" and "ext_data_1" must match the ones read in onViewCreated; time is
	 * epoch milliseconds and is turned into a Calendar there.
	 */
	public static TabCardDetailFragment newInstance(TType type, long time) {
		TabCardDetailFragment f = new TabCardDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("ext_data", type);
		args.putLong("ext_data_1", time);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alc_fragment_tabdetails, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Used as the day when no arguments are present or no time was stored.
		long time = System.currentTimeMillis();
		if (getArguments() != null) {
			type = (TType) getArguments().getSerializable("ext_data");
			time = getArguments().getLong("ext_data_1",
					System.currentTimeMillis());
		}
		Calendar now = Calendar.getInstance();
		now.clear();
		now.setTimeInMillis(time);
		// YI, JI and PZ take the full almanac record, while JISHEN and XIONGSHEN take the basic
		// day record, whose jishen and xiongshen fields appendShenItems reads.
		if (type == TType.YI || type == TType.JI || type == TType.PZ) {
			data = AlmanacHelper.getAlmanacData(getActivity(), now);
		} else {
			data = AlmanacHelper.getDayBasicData(getActivity(), now);
		}

		TextView textView = (TextView) findView(R.id.alc_tabcard_analysis_text);

		// For the two shen kinds, an intro paragraph and a blank line go before the item list.
		if (TType.JISHEN == type) {
			textView.append(getResources().getString(
					R.string.almanac_jishen_yichu_analysis));
			textView.append("\n\n");
		}
		if (TType.XIONGSHEN == type) {
			textView.append(getResources().getString(
					R.string.almanac_xiongshen_yiji_analysis));
			textView.append("\n\n");
		}

		// Each type reaches exactly one helper, and each helper appends to the same TextView after
		// any intro text.
		switch (type) {
		case YI:
		case JI:
			appendYiJiItems(textView);
			break;
		case JISHEN:
		case XIONGSHEN:
			appendShenItems(textView);
			break;
		case PZ:
			appendPengZu(textView);
			break;
		}

		// Four line breaks set the declaration apart from the list; the declaration is left out
		// entirely when AlcConfig.declareType is 4.
		if (TType.YI == type || TType.JI == type) {
			textView.append("\n\n\n\n");
			// 声明
			if (4 != AlcConfig.declareType) {
				textView.append(new SpannableString(
						getString(R.string.alc_yiji_declare_title)));
				textView.append("\n");
				textView.append(getString(R.string.alc_yiji_declare_content));
				textView.append("\n\n");
			}
		}
	}

	/**
	 * 加载宜|忌
	 */
	private void appendYiJiItems(TextView textView) {
		// The key list joins two arrays in order, and the analysis list joins their two
		// counterparts in the same order, so one index matches in both. For example, with a first
		// key array of 10 items, the 4th item of the second array gets index 13 and is explained
		// by element 13 of the joined analysis list.
		List<String> yiallList = new ArrayList<String>();

		String[] yiarr = getResources().getStringArray(R.array.almanac_yiji_list);
		String[] yiarr2 = getResources().getStringArray(R.array.almanac_yiji_list2);
		for (String item : yiarr) {
			yiallList.add(item);
		}
		for (String item : yiarr2) {
			yiallList.add(item);
		}

		List<String> yiallanalysisList = new ArrayList<String>();

		String[] yianalysisarr = getResources().getStringArray(R.array.almanac_yiji_analysis);
		String[] yianalysisarr2 = getResources().getStringArray(R.array.almanac_yiji_analysis2);
		for (String item : yianalysisarr) {
			yiallanalysisList.add(item);
		}
		for (String item : yianalysisarr2) {
			yiallanalysisList.add(item);
		}

		// Stays null when the day's string is empty, and appendAnalysis then appends nothing.
		String[] taskarr = null;
		switch (type) {
		case YI:
			if (!TextUtils.isEmpty(data.yidata.toString())) {
				taskarr = TextFormatUtils.splitByHash(data.yidata.toString());
			}
			break;
		case JI:
			if (!TextUtils.isEmpty(data.jidata.toString())) {
				taskarr = TextFormatUtils.splitByHash(data.jidata.toString());
			}
			break;
		}

		appendAnalysis(yiallList, yiallanalysisList, taskarr, textView);

	}

	/**
	 * 加载神|煞
	 */
	private void appendShenItems(TextView textView) {
		// Each shen kind pairs a key array with a value array by index; the two must stay the same
		// length and in the same order.
		List<String> yiallList = new ArrayList<String>();
		List<String> yiallanalysisList = new ArrayList<String>();
		String[] taskarr = null;
		switch (type) {
		case JISHEN: {
			String[] yiarr = getResources().getStringArray(
					R.array.almanac_jishen_yichu_key);
			for (String item : yiarr) {
				yiallList.add(item);
			}

			String[] yianalysisarr = getResources().getStringArray(
					R.array.almanac_jishen_yichu_value);
			for (String item : yianalysisarr) {
				yiallanalysisList.add(item);
			}

			if (!TextUtils.isEmpty(data.jishen)) {
				taskarr = TextFormatUtils.splitByHash(data.jishen);
			}
			break;
		}
		case XIONGSHEN: {
			String[] yiarr = getResources().getStringArray(
					R.array.almanac_xiongshen_yiji_key);
			for (String item : yiarr) {
				yiallList.add(item);
			}

			String[] yianalysisarr = getResources().getStringArray(
					R.array.almanac_xiongshen_yiji_value);
			for (String item : yianalysisarr) {
				yiallanalysisList.add(item);
			}

			if (!TextUtils.isEmpty(data.xiongshen)) {
				taskarr = TextFormatUtils.splitByHash(data.xiongshen);
			}
			break;
		}
		}

		appendAnalysis(yiallList, yiallanalysisList, taskarr, textView);

	}

	/**
	 * Goes through the day's entries in order and finds each one by exact string match in
	 * yiallList. An entry with no match is written as plain text followed by a line break. A
	 * matched entry is written at 1.2 times the size, followed by its explanation in the accent
	 * colour. A null or empty taskarr appends nothing.
	 */
	private void appendAnalysis(List<String> yiallList,
			List<String> yiallanalysisList, String[] taskarr, TextView textView) {
		if (taskarr != null && taskarr.length > 0) {
			for (int i = 0; i < taskarr.length; i++) {
				int index = yiallList.indexOf(taskarr[i]);
				if (index == -1) {
					textView.append(taskarr[i]);
					textView.append("\n");
				} else {
					int textColor = getResources().getColor(R.color.alc_back_font);

					SpannableStringBuilder sb = new SpannableStringBuilder();
					SpanUtil.appendSpan(sb, taskarr[i], new RelativeSizeSpan(1.2f));
					SpanUtil.appendSpan(sb, yiallanalysisList.get(index), new ForegroundColorSpan(textColor));
					SpanUtil.appendSpan(sb, "");

					textView.append(sb);
				}
			}
		}
	}

	private void appendPengZu(TextView textView) {
		// The gan and zhi indexes are derived from the day's cyclical value, and jianchu is used
		// as stored. Each one indexes both a label array and its description array, so each pair
		// must have matching lengths that cover the returned range.
		int gan = Lunar.getTianGanIndex(data.cyclicalDay);
		int zhi = Lunar.getDiZhiIndex(data.cyclicalDay);
		int jianchu = data.jianchu;

		String[] ganArray = getResources()
				.getStringArray(R.array.alc_pz_gan_label);
		String[] ganDescArray = getResources()
				.getStringArray(R.array.alc_pz_gan_desc);
		String[] zhiArray = getResources().getStringArray(
				R.array.alc_pz_zhi_label);
		String[] zhiDescArray = getResources()
				.getStringArray(R.array.alc_pz_zhi_desc);
		String[] jianchuArray = getResources().getStringArray(
				R.array.alc_pz_jianchu_label);
		String[] jianchuDescArray = getResources().getStringArray(
				R.array.alc_pz_jianchu_desc);

		String ganText = ganArray[gan];
		String ganDescText = ganDescArray[gan];
		String zhiText = zhiArray[zhi];
		String zhiDescText = zhiDescArray[zhi];
		String jianchuText = jianchuArray[jianchu];
		String jianchuDescText = jianchuDescArray[jianchu];

		// Three sections, gan then zhi then jianchu, each with an enlarged label followed by its
		// description in the content colour.
		int textColor = getResources().getColor(R.color.alc_card_tabcard_content_color);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		SpanUtil.appendSpan(sb, ganText, new RelativeSizeSpan(1.2f));
		SpanUtil.appendSpan(sb, ganDescText, new ForegroundColorSpan(textColor));
		SpanUtil.appendSpan(sb, "");

		SpanUtil.appendSpan(sb, zhiText, new RelativeSizeSpan(1.2f));
		SpanUtil.appendSpan(sb, zhiDescText, new ForegroundColorSpan(textColor));
		SpanUtil.appendSpan(sb, "");

		SpanUtil.appendSpan(sb, jianchuText, new RelativeSizeSpan(1.2f));
		SpanUtil.appendSpan(sb, jianchuDescText, new ForegroundColorSpan(textColor));

		textView.append(sb);
	}

}
