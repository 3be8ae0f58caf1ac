/*
 * Builds a sized dialog that explains one part of a day's almanac data, chosen by an integer type,
 * and lets the user share that explanation. The constructor inflates the layout, starts an ad load
 * and fixes the window size. update clears the shared views, then dispatches on type to one fill
 * method. That method either writes spanned text into analysisText inside the scroll view, or
 * inflates a custom panel into contentContainer and hides the scroll view. Each fill method also
 * keeps a plain-text copy in a field, which the share button later reads according to currentType,
 * so update must run before sharing.
 */
package com.velviria.almanac.almanac.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.AdBannerController;
import com.velviria.almanac.almanac.home.ItemClickListener;
import com.velviria.almanac.almanac.home.adapter.YijiGridAdapter;
import com.velviria.almanac.almanac.home.bean.YijiItem;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.almanac.base.algorithmic.LunarContext;
import com.velviria.almanac.base.api.AdTaskManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.liteversion.widget.ConstellationUtils;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.view.SpanUtil;
import com.velviria.core.share.model.ShareContent;
import oms.mmc.app.adapter.ItemListAdapter;
import oms.mmc.app.adapter.ItemViewFactory;
import oms.mmc.app.adapter.PagerListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 农历基本信息
 */
public class AlmanacDialog implements View.OnClickListener {

	private LinearLayout titleLayout;
	private LinearLayout contentContainer;
	private ScrollView contentScroll;
	private TextView titleText;
	private TextView zeriText;
	private int dialogWidth = 0;
	private int dialogHeight = 0;
	private AlmanacData data;

	/**
	 * Package-visible so AdCacheCallback can open its cache file through it.
	 */
	Context context;

	private Dialog dialog;
	private LunarContext lunarContext;
	private final ImageView shareButton;
	private TextView analysisText;
	private LinearLayout recommendLayout;
	/**
	 * Stays -1 until update handles a type; share switches on it and only dismisses for values
	 * with no case.
	 */
	private int currentType = -1;
	private Activity activity;

	/**
	 * The type argument is not used here; content appears only after update.
	 */
	public AlmanacDialog(Activity context, int type) {
		this.context = context;
		this.activity = context;
		this.dialog = new Dialog(this.context, R.style.AppBaseDialog);
		this.lunarContext = new LunarContext(this.context);

		View v = LayoutInflater.from(this.context).inflate(R.layout.alc_yiji_dialog_layout, null);
		titleLayout = (LinearLayout) v.findViewById(R.id.alc_analysis_dialog_title_layout);
		contentContainer = (LinearLayout) v.findViewById(R.id.dialog_container);
		contentScroll = (ScrollView) v.findViewById(R.id.alc_analysis_dialog_content_layout);// scroll
		titleText = (TextView) v.findViewById(R.id.dialog_title_text);
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		zeriText = (TextView) v.findViewById(R.id.dialog_title_zeri_text);
		analysisText = (TextView) v.findViewById(R.id.dialog_analysis_text);

		recommendLayout = (LinearLayout) v.findViewById(R.id.alc_yiji_dialog_tuijian_ll);

		shareButton = (ImageView) v.findViewById(R.id.alc_analysis_dialog_title_share);
		shareButton.setOnClickListener(this);

		this.dialog.setContentView(v);
		recommendController = new AdBannerController(context, dialog, v);
		// context is assigned above before AdCacheCallback is built, because that constructor
		// passes dialog.context to its base class.
		AdTaskManager.getInstance().loadAds(context, "AlmanacDialog", new AdCacheCallback(this));
		// 设置dialog宽高
		DisplayMetrics dm = this.dialog.getContext().getResources().getDisplayMetrics();
		Window w = this.dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = w.getAttributes();
		// The window takes 80% of screen width and 70% of screen height, truncated: a 1080x1920
		// screen gives 864x1344 pixels.
		dialogWidth = (int) (dm.widthPixels * 0.80);
		dialogHeight = (int) (dm.heightPixels * 0.70);
		lp.height = dialogHeight;
		lp.width = dialogWidth;
		w.setAttributes(lp);
	}

	/**
	 * Created in the constructor; update refreshes it with the type before rebuilding content.
	 */
	private AdBannerController recommendController;

	/**
	 * Handles types 0 to 10, 12, 13, 20 and 23; any other value keeps the title and currentType
	 * from the previous call, while the content areas stay cleared.
	 */
	public void update(AlmanacData data, int type) {
		if (recommendController != null) recommendController.refresh(type);
		this.data = data;
		Resources res = this.context.getResources();

		// A resolved colour value, red on holidays and green otherwise, used for headings by the
		// fill methods.
		int color;
		if (data.isHoliday) {
			color = res.getColor(R.color.alc_hl_color_red_first);
		} else {
			color = res.getColor(R.color.alc_hl_color_green_first);
		}

		zeriText.setTextColor(res.getColor(R.color.alc_hl_color_black_first));
		zeriText.setVisibility(View.GONE);
		analysisText.setTextColor(res.getColor(R.color.alc_hl_color_black_first));
		analysisText.setText("");

		int dialogTitleBackground = data.isHoliday ? R.drawable.alc_analysis_dialog_title_bg : R.drawable.alc_analysis_dialog_title_green_bg;
		titleLayout.setBackgroundResource(dialogTitleBackground);

		// Every area is reset first so content from the previous type never remains; fill methods
		// that inflate a panel hide contentScroll again themselves.
		recommendLayout.setVisibility(View.GONE);
		contentContainer.removeAllViews();
		contentContainer.setVisibility(View.GONE);
		contentScroll.setVisibility(View.VISIBLE);
		if (type == 0) {// 宜
			currentType = 0;
			zeriText.setVisibility(View.GONE);
			titleText.setText(R.string.almanac_huangli_yi_title);
			fillYiJi(data, color, true);
		} else if (type == 1) {// 忌
			currentType = 1;
			zeriText.setVisibility(View.GONE);
			titleText.setText(R.string.almanac_huangli_ji_title);
			fillYiJi(data, color, false);
		} else if (type == 2) {// 时辰吉凶

			currentType = 2;

			int[] shichenArray = data.shichenxiongji;

			// showShichen returns early on a null or empty array, leaving the empty scroll view
			// visible under the title.
			showShichen(data, shichenArray);
			titleText.setText(R.string.almanac_huangli_shichen);
		} else if (type == 3) {// 胎神
			currentType = 3;
			titleText.setText(R.string.almanac_huangli_taishen);
			fillTaiShen(analysisText, color, data);
		} else if (type == 4) {// 冲日
			currentType = 4;
			fillZhengChong(analysisText, color, data);
			titleText.setText(R.string.almanac_huangli_zhengchong);
		} else if (type == 5) {// 值日星神
			currentType = 5;
			fillZhiRiXingShen(analysisText, color, data);
			titleText.setText(R.string.alc_hl_home_huangdao_hei_dao);
		} else if (type == 6) {// 星宿
			currentType = 6;
			titleText.setText(R.string.alc_hl_home_xingxiu);
			fillXingXiu(analysisText, color, data);
		} else if (type == 7) {// 彭祖百忌
			currentType = 7;
			titleText.setText(R.string.alc_hl_home_pengzhubaiji);
			fillPengZhu(analysisText, color, data);
		} else if (type == 8) {// 建除
			currentType = 8;
			titleText.setText(R.string.almanac_huangli_jianchu);
			fillJianChu(analysisText, data, color);
		} else if (type == 9) {// 五行
			currentType = 9;
			titleText.setText(R.string.alc_hl_home_wuxing);
			fillWuXing(analysisText, data, color);
		} else if (type == 10) {// 八字
			currentType = 10;
			titleText.setText(R.string.almanac_huangli_jinribazi);
			fillBazi(analysisText, data, color);
		} else if (type == 12) {
			currentType = 12;
			titleText.setText(R.string.alc_data_lunar_titme);
			fillLunarAbout(analysisText, data);
		} else if (type == 13) {
			currentType = 13;
			int lang = AlcConfig.language;
			// Languages 0, 1 and 2 read week names from the cn array, others from the en array;
			// data.week indexes either one directly.
			if (lang == 0 || lang == 1 || lang == 2) {
				weekTitleText = context.getResources().getStringArray(R.array.almanac_week_cn)[ data.week ];
			}else{
				weekTitleText = context.getResources().getStringArray(R.array.almanac_week_en)[ data.week ];
			}
			titleText.setText(weekTitleText);
			fillWeek(analysisText, data);
		} else if (type == 20) {// 轻版时辰星座
			currentType = 20;
			// solarMonth is zero-based, as its use with Calendar.set shows, so 1 is added before
			// the lookup; the index is kept for share.
			constellationIndex = ConstellationUtils.getConstellationIndex(data.solarMonth + 1, data.solarDay);

			titleText.setText(context.getResources().getStringArray(R.array.alc_liteversion_shichen_constellation_array)[constellationIndex]);
			analysisText.setText(context.getResources().getStringArray(R.array.alc_liteversion_shichen_constellation_content_array)[constellationIndex]);

		}  else if (type == 23) {// 幸运生肖
			currentType = 23;
			titleText.setText(R.string.almanac_huangli_luckyzodiac);
			fillLuckyZodiac(analysisText, data, color);
		}
	}

	/**
	 * Tokens of the last yi or ji list, read by share for types 0 and 1; empty when the list text
	 * is empty.
	 */
	private String[] yiJiItems;

	/**
	 * Builds a four-column grid of the day's yi items (isYi true) or ji items, and shows the
	 * explanation of the tapped item below the grid.
	 */
	private void fillYiJi(AlmanacData data, int color, boolean isYi) {
		MissionManager.getInstance(context).completeMission(7);

		// One lite condition (lite open and not the full version) picks the source text and both
		// the name and analysis arrays, so names and explanations always come from the matching
		// pair.
		boolean isliteversion = (PreferenceUtils.isLiteVersionOpen(context));

		String def = isYi ? (isliteversion && !AlcConfig.isFullVersion(context)) ? data.yiLitedata.toString() : data.yidata.toString()
				: (isliteversion && !AlcConfig.isFullVersion(context)) ? data.jiLitedata.toString() : data.jidata.toString();
		// An empty list stops here: nothing is inflated, so the blank scroll view set up by update
		// stays shown.
		if (TextUtils.isEmpty(def)) {
			yiJiItems = new String[0];
			return;
		}

		String[] yiji1 = (isliteversion && !AlcConfig.isFullVersion(context)) ? ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_list)
				: ResourceUtils.getStringArray(R.array.almanac_yiji_list);
		String[] yiji2 = (isliteversion && !AlcConfig.isFullVersion(context)) ? ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_list2)
				: ResourceUtils.getStringArray(R.array.almanac_yiji_list2);

		// Names from both arrays are concatenated in the same order as the analysis arrays below,
		// so a name's index in yijiList is its explanation's index in yijiAnalysisList.
		List<String> yijiList = new ArrayList<>();
		Collections.addAll(yijiList, yiji1);
		Collections.addAll(yijiList, yiji2);

		yiji1 = (isliteversion && !AlcConfig.isFullVersion(context)) ? ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_analysis)
				: ResourceUtils.getStringArray(R.array.almanac_yiji_analysis);
		yiji2 = (isliteversion && !AlcConfig.isFullVersion(context)) ? ResourceUtils.getStringArray(R.array.alc_liteversion_yiji_analysis2)
				: ResourceUtils.getStringArray(R.array.almanac_yiji_analysis2);

		List<String> yijiAnalysisList = new ArrayList<>();
		Collections.addAll(yijiAnalysisList, yiji1);
		Collections.addAll(yijiAnalysisList, yiji2);

		// The split is on '#' when any is present, otherwise on spaces; for example "A#B C" gives
		// "A" and "B C".
		String spli = def.contains("#") ? "#" : " ";
		yiJiItems = def.split(spli);
		final List<YijiItem> items = new ArrayList<>();
		for (int i = 0; i < yiJiItems.length; i++) {
			YijiItem item = new YijiItem();
			// code is the item's position, which the click handler compares with the clicked
			// position.
			item.code = i;
			item.text = yiJiItems[i];
			item.selected = false;
			items.add(item);
		}

		final boolean isHoliday = data.isHoliday;
		// Inflated with the container for layout params but not attached; addView below attaches
		// it.
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alc_dialog_yiji, contentContainer, false);
		contentScroll.setVisibility(View.GONE);
		contentContainer.addView(view);
		contentContainer.setVisibility(View.VISIBLE);

		final GridLayoutManager manager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.alc_yiji_recyclerview);
		final TextView explainText = (TextView) view.findViewById(R.id.alc_hl_yiji_dialog_jieshi_tv);
		final YijiGridAdapter adapter = new YijiGridAdapter(items, R.layout.alc_yiji_grid_item, isHoliday);
		recyclerView.setAdapter(adapter);
		if (manager != null) {
			recyclerView.setLayoutManager(manager);
		}
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		final List<String> finalYijiList = yijiList;
		final List<String> finalYijiAnalysisList = yijiAnalysisList;
		adapter.setOnItemClickListener(new ItemClickListener<YijiItem>() {
			@Override
			public void onItemClick(View view, int position, YijiItem item) {
				// Only the clicked position stays selected; the adapter redraws below.
				for (YijiItem i : items) {
					if (i.code == position) {
						i.selected = true;
					} else {
						i.selected = false;
					}
				}
				String day = AlmanacDialog.this.data.solarYear + "" + (AlmanacDialog.this.data.solarMonth + 1) + "" + AlmanacDialog.this.data.solarDay;
				if (isYi) {
					EventTracker.onYijiType(context, item.getText() + "");
				} else {
					EventTracker.onYijiType(context, item.getText() + "");
				}
				adapter.notifyDataSetChanged();
				if (item != null) {
					String analysis = "";
					try {
						// A name missing from the list gives index -1, and get(-1) throws an
						// IndexOutOfBoundsException that is caught here; finally then writes the
						// empty string, which clears the explanation.
						int idx = finalYijiList.indexOf(item.getText());
						analysis = finalYijiAnalysisList.get(idx);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					} finally {
						explainText.setText(analysis);
					}
				}
			}
		});
		adapter.selectItem(0);
	}

	/**
	 * Spans cover only the text just appended: with "ab" already in the builder, appending "cd"
	 * applies each span from 2 to 4, with no flags.
	 */
	private void appendSpan(SpannableStringBuilder builder, String text, Object... spans) {
		builder.append(text);
		if (spans != null) {
			for (Object span : spans) {
				builder.setSpan(span, builder.length() - text.length(), builder.length(), 0);
			}
		}
	}

	/**
	 * 填充农历当日的说明
	 *
	 * @param tv   内容TV
	 * @param data 当天的数据
	 */
	private void fillLunarAbout(TextView tv, AlmanacData data) {
		Resources res = context.getResources();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String about = res.getString(R.string.alc_data_lunar_about);
		// An empty about string is skipped together with its blank line.
		if (!TextUtils.isEmpty(about)) {
			appendSpan(builder, about, new Object[0]);
			builder.append("\n\n");
		}
		// lunarDay is 1-based: day 1 reads entry 0, so the array needs one entry for every lunar
		// day that can occur.
		appendSpan(builder, res.getStringArray(R.array.alc_data_day_detail)[ data.lunarDay - 1 ], new Object[0]);
		lunarAboutText = builder.toString();
		tv.setText(builder);
	}

	/**
	 * 当天是周几说明
	 *
	 * @param tv   内容TV
	 * @param data 当天的数据
	 */
	private void fillWeek(TextView tv, AlmanacData data) {
		Resources res = context.getResources();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Uses the same data.week index as the title chosen in update.
		appendSpan(builder, res.getStringArray(R.array.alc_data_week_detail)[ data.week ], new Object[0]);
		weekDetailText = builder.toString();
		tv.setText(builder);
	}

	/**
	 * Writes five headed sections: the day stem's element, the day branch's element, the nayin
	 * text, and the matching xingxiu and jianchu entries.
	 */
	private void fillWuXing(TextView text, AlmanacData data, int color) {// 五行
		// cyclicalDay is split into stem and branch by the cycle lengths 10 and 12: a value of 23
		// gives stem 3 and branch 11.
		String tianGanStr = Lunar.getTianGanString(data.cyclicalDay % 10, lunarContext);
		String diZhiStr = Lunar.getDiZhiString(data.cyclicalDay % 12, lunarContext);

		String nayinwuxingStr = data.nayinwuxingStr;
		// Only the part before the first '#' is kept, so "A#B" shows "A".
		if (nayinwuxingStr.contains("#")) {
			nayinwuxingStr = nayinwuxingStr.substring(0, nayinwuxingStr.indexOf("#"));// 纳音
		}
		String[] wuxing_title = ResourceUtils.getStringArray(R.array.almanac_wuxing_analysis_title);

		String belong = ResourceUtils.getString(R.string.alc_hl_home_wuxing_analysis_belong);//属
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendTitleLine(builder, wuxing_title[ 0 ], new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(tianGanStr).append(belong).append(data.tianGanWuXingStr);
		builder.append("\n\n");
		appendTitleLine(builder, wuxing_title[ 1 ], new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(diZhiStr).append(belong).append(data.diZhiWuXingStr);
		builder.append("\n\n");
		appendTitleLine(builder, wuxing_title[ 2 ], new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(nayinwuxingStr);
		builder.append("\n\n");
		String xingxiu = data.xingXiuStr;// 星宿
		appendTitleLine(builder, xingxiu, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		String[] xingxiu_analysis_ids = ResourceUtils.getStringArray(R.array.almanac_xingxiu_analysis);
		// The first entry that starts with the name is used, with only the text after its first
		// '#' when one is present; if nothing matches, nothing is added under the heading.
		for (int i = 0; i < xingxiu_analysis_ids.length; i++) {
			String s = xingxiu_analysis_ids[ i ];
			if (s.startsWith(xingxiu)) {
				if (s.contains("#")) {
					s = s.substring(s.indexOf("#") + 1, s.length());
				}
				builder.append(s);
				break;
			}
		}
		builder.append("\n\n");
		String jianchu = data.jianChuStr;// 建除
		appendTitleLine(builder, jianchu, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		String[] jianchu_analysis_ids = ResourceUtils.getStringArray(R.array.almanac_jianchu_analysis);
		for (int i = 0; i < jianchu_analysis_ids.length; i++) {
			String s = jianchu_analysis_ids[ i ];
			if (s.startsWith(jianchu)) {
				if (s.contains("#")) {
					s = s.substring(s.indexOf("#") + 1, s.length());
				}
				builder.append(s);
				break;
			}
		}

		// A plain copy without spans, used when type 9 is shared.
		wuxingText = builder.toString();
		text.setText(builder);
	}

	private String lunarAboutText;
	private String weekDetailText;
	private String weekTitleText;
	private String wuxingText;

	/**
	 * Shows the jianchu heading and its analysis entry, found with the same prefix lookup as in
	 * fillWuXing.
	 */
	private void fillJianChu(TextView text, AlmanacData data, int color) {// 建除
		String jianchu = data.jianChuStr;
		SpannableStringBuilder builder = new SpannableStringBuilder();

		appendTitleLine(builder, jianchu, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));

		String[] jianchu_analysis_ids = ResourceUtils.getStringArray(R.array.almanac_jianchu_analysis);
		for (int i = 0; i < jianchu_analysis_ids.length; i++) {
			String s = jianchu_analysis_ids[ i ];
			if (s.startsWith(jianchu)) {
				if (s.contains("#")) {
					s = s.substring(s.indexOf("#") + 1, s.length());
				}
				builder.append(s);
				break;
			}
		}

		jianchuText = builder.toString();
		text.setText(builder);
	}

	private String jianchuText;

	/**
	 * Builds a four-row panel; the hour row comes from a Lunar recomputed for the solar date, and
	 * the day, month and year rows come from data.
	 */
	private void fillBazi(TextView text, AlmanacData data, int color) {// 八字
		String yearStr = TextFormatUtils.replaceHashWithSpace(data.cyclicalYearStr);
		String monthStr = TextFormatUtils.replaceHashWithSpace(data.cyclicalMonthStr);
		String dayStr = TextFormatUtils.replaceHashAndRemoveSpaces(data.cyclicalDayStr);
		String timeStr = TextFormatUtils.replaceHashWithSpace(data.cyclicalTimeStr);
		recommendLayout.setVisibility(View.GONE);
		SpannableStringBuilder builder = new SpannableStringBuilder();

		String[] bazi_title = ResourceUtils.getStringArray(R.array.almanac_bazi_analysis_title);

		String s = "";
		for (String b : bazi_title) {
			s += b;
		}
		// split("") breaks the joined titles into characters, which are taken by index as labels:
		// split[0] for textNianzhu up to split[3] for textShizhu.
		String[] split = s.split("");

		Calendar now = Calendar.getInstance();
		// solarMonth is passed unchanged because Calendar.set takes zero-based months.
		now.set(data.solarYear, data.solarMonth, data.solarDay);
		Lunar l = LunarCalendar.getLunar(now);
		String tgTxt = Lunar.getCyclicalString(l.getCyclicalTime(), lunarContext);
		ResourceUtils.getFormattedString(R.string.almanac_bazi_rizhu_now, tgTxt);

		// The panel replaces the scroll view, so this type writes nothing into the text argument.
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alc_dialog_jinribazi, contentContainer, false);
		contentScroll.setVisibility(View.GONE);
		contentContainer.addView(view);
		contentContainer.setVisibility(View.VISIBLE);

		TextView textShizhu = (TextView) view.findViewById(R.id.alc_hl_bazi_shizhu);
		TextView textShizhuContent = (TextView) view.findViewById(R.id.alc_hl_bazi_shizhu_content);
		TextView textRizhu = (TextView) view.findViewById(R.id.alc_hl_bazi_rizhu);
		TextView textRizhuContent = (TextView) view.findViewById(R.id.alc_hl_bazi_rizhu_content);
		TextView textYuezhu = (TextView) view.findViewById(R.id.alc_hl_bazi_yuezhu);
		TextView textYuezhuContent = (TextView) view.findViewById(R.id.alc_hl_bazi_yuezhu_content);
		TextView textNianzhu = (TextView) view.findViewById(R.id.alc_hl_bazi_nianzhu);
		TextView textNianzhuContent = (TextView) view.findViewById(R.id.alc_hl_bazi_nianzhu_content);
		TextView textJieshi = (TextView) view.findViewById(R.id.alc_hl_bazi_jieshi);

		textJieshi.setText(getString(R.string.alc_jiexi_bazi));

		textShizhu.setText(split[ 3 ]);
		textShizhu.setTextColor(color);
		textShizhuContent.setText(tgTxt);

		textRizhu.setText(split[ 2 ]);
		textRizhu.setTextColor(color);
		textRizhuContent.setText(dayStr);

		textYuezhu.setText(split[ 1 ]);
		textYuezhu.setTextColor(color);
		textYuezhuContent.setText(monthStr);

		textNianzhu.setText(split[ 0 ]);
		textNianzhu.setTextColor(color);
		textNianzhuContent.setText(yearStr);

		// Plain lines, hour row first, kept for sharing type 10.
		baziText = split[ 3 ] + "" + tgTxt + "\n"
				+ split[ 2 ] + "" + dayStr + "\n"
				+ split[ 1 ] + "" + monthStr + "\n"
				+ split[ 0 ] + "" + yearStr + "\n";
	}

	private String baziText;

	/**
	 * Uses the same lookup as the xingxiu section of fillWuXing, shown on its own.
	 */
	private void fillXingXiu(TextView text, int color, AlmanacData data) {// 星宿
		String xingxiu = data.xingXiuStr;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendTitleLine(builder, xingxiu, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		String[] xingxiu_analysis_ids = ResourceUtils.getStringArray(R.array.almanac_xingxiu_analysis);
		for (int i = 0; i < xingxiu_analysis_ids.length; i++) {
			String s = xingxiu_analysis_ids[ i ];
			if (s.startsWith(xingxiu)) {
				if (s.contains("#")) {
					s = s.substring(s.indexOf("#") + 1, s.length());
				}
				builder.append(s);
				break;
			}
		}

		xingxiuText = builder.toString();
		text.setText(builder);
	}

	private String xingxiuText;

	private String luckyZodiacText;

	private void fillLuckyZodiac(TextView text, AlmanacData data, int color) {// 幸运生肖
		// data.luckyzodiac needs at least three indexes into the animal array: the first becomes
		// the lucky heading, and the next two are joined into the second heading.
		int[] animals = data.luckyzodiac;

		String animalsss[] = getStringArray(R.array.oms_mmc_animals);
		String diZhi[] = getStringArray(R.array.oms_mmc_di_zhi);
		String first = "" + animalsss[ animals[ 0 ] ];  //幸运生肖
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendTitleLine(builder, first, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));//幸运生肖
		builder.append(getFormattedString(R.string.alc_almanac_lucky_zodiac_lh));
		builder.append("\n\n");
		String second = "" + animalsss[ animals[ 1 ] ] + "";// 冲煞生肖
		second += animalsss[ animals[ 2 ] ];
		appendTitleLine(builder, second, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(getFormattedString(R.string.alc_almanac_lucky_zodiac_sh));

		luckyZodiacText = builder.toString();
		text.setText(builder);
	}

	private String zhengchongText;

	/**
	 * Three headed sections copied straight from data, with no lookup.
	 */
	private void fillPengZhu(TextView text, int color, AlmanacData data) {// 彭祖百忌
		String ganDesc, ganLabel, zhiDesc, zhiLabel, jianchuDesc, jianchuLabel;
		ganLabel = data.pzGanLabel;
		ganDesc = data.pzGanDesc;

		zhiLabel = data.pzZhiLabel;
		zhiDesc = data.pzZhiDesc;

		jianchuLabel = data.pzJianchuLabel;
		jianchuDesc = data.pzJianchuDesc;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendTitleLine(builder, ganLabel, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(ganDesc);
		builder.append("\n\n");
		appendTitleLine(builder, zhiLabel, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(zhiDesc);
		builder.append("\n\n");
		appendTitleLine(builder, jianchuLabel, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(jianchuDesc);

		pengzhuText = builder.toString();
		text.setText(builder);
	}

	private String pengzhuText;

	private void fillZhiRiXingShen(TextView text, int color, AlmanacData data) {// 值日星神
		String xingshen = data.xingshenStr;
		// Unlike the '#' lookups elsewhere, the whole matching entry is appended with its prefix;
		// if nothing matches, only the heading is shown.
		String[] xingshen_analysis_ids = ResourceUtils.getStringArray(R.array.almanac_zhirixingshen_analysis);
		String xingshendetail = "";
		for (int i = 0; i < xingshen_analysis_ids.length; i++) {
			String s = xingshen_analysis_ids[ i ];
			if (s.startsWith(xingshen)) {
				xingshendetail = s;
				break;
			}
		}

		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendTitleLine(builder, xingshen, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(xingshendetail);

		huangdaoText = builder.toString();
		text.setText(builder);
	}

	private String huangdaoText;

	/**
	 * Keys 0 to 9 are matched against the first two characters of taishen, and later keys against
	 * its third character. The text from index 4 on fills the second placeholder of the analysis
	 * string.
	 */
	private void fillTaiShen(TextView text, int color, AlmanacData data) {// 胎神  -  具体内容 id
		String[] jujiang_key_ids = ResourceUtils.getStringArray(R.array.almanac_taishen_key);
		String[] jujiang_value_ids = ResourceUtils.getStringArray(R.array.almanac_taishen_value);
		String taishen = data.taishen;
		// taishen needs at least four characters, or substring(4) below throws; charAt(2) needs
		// three.
		String taishen0 = taishen.substring(0, 2);
		String desc0 = "";
		// Assumes at least ten keys, with the value array parallel to the key array.
		for (int i = 0; i < 10; i++) {
			if ((jujiang_key_ids[ i ]).startsWith(taishen0)) {
				desc0 = (jujiang_value_ids[ i ]);
				break;
			}
		}
		String taishen2 = String.valueOf(taishen.charAt(2));
		String desc2 = "";
		for (int i = 10; i < jujiang_key_ids.length; i++) {
			if ((jujiang_key_ids[ i ]).startsWith(taishen2)) {
				desc2 = (jujiang_value_ids[ i ]);
				break;
			}
		}

		String taishen1 = taishen.substring(4);

		// When the first lookup matched, its text is placed before the second, so desc2 becomes
		// desc0 followed by desc2.
		if (!"".equals(desc0)) {
			desc2 = desc0 + "" + desc2;
		}
		String strTaishen = ResourceUtils.getFormattedString(R.string.almanac_taishen_analysis, desc2, taishen1);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		String todayPosition = ResourceUtils.getString(R.string.almanac_taishen_today_position) + taishen;
		appendTitleLine(builder, todayPosition, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(strTaishen);

		taishenText = builder.toString();
		text.setText(builder);
	}

	private String taishenText;

	private void fillZhengChong(TextView text, int color, AlmanacData data) {// 冲日
		// animal and animalzc each serve as both an animal index and a branch index, so each
		// animal name and branch name refer to the same slot; animalfw indexes the direction
		// array.
		int zhi = data.animal;
		int c = data.animalzc;
		String year = Lunar.getAnimal(zhi, lunarContext);
		String chongYear = Lunar.getAnimal(c, lunarContext);

		String diZhi = Lunar.getDiZhiString(zhi, lunarContext);
		String chongDiZhi = Lunar.getDiZhiString(c, lunarContext);

		String[] chongsha_fangwei = ResourceUtils.getStringArray(R.array.almanac_chongsha_fanwei);
		String fangwei = chongsha_fangwei[ data.animalfw ];
		String s = ResourceUtils.getFormattedString(R.string.almanac_zhengchong_analysis_title, year, chongYear, diZhi, chongDiZhi, fangwei, data.animalns);

		String x = ResourceUtils.getFormattedString(R.string.almanac_zhengchong_analysis, year, chongYear, diZhi, chongDiZhi);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendTitleLine(builder, s, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color));
		builder.append(x);

		zhengchongText = builder.toString();
		text.setText(builder);
	}

	// 时辰------------------------------------------------------------------------
	private String shichenText;
	private String yangshengText;

	/**
	 * Fills the pager page for slot index (0 to 11, in grid order) with a details block and a
	 * health block, and saves both as plain text.
	 */
	private void fillShichenDetail(View v, AlmanacData data, Lunar lunar, int[] shichenxiongji, String[] shichens, int index) {
		int color;
		// Here color is a colour resource id, not a value, so every use wraps it in getColorValue.
		if (data.isHoliday) {
			color = R.color.alc_hl_color_red_first;
		} else {
			color = R.color.alc_hl_color_green_first;
		}

		TextView text_detail = (TextView) v.findViewById(R.id.alc_shichen_text_detail);
		TextView text_yangsheng = (TextView) v.findViewById(R.id.alc_shichen_text_yangsheng);
		text_yangsheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 时辰
		SpannableStringBuilder builder1 = new SpannableStringBuilder();
		appendTitle(builder1, getFormattedString(R.string.alc_shichen_label_shichen), new ForegroundColorSpan(ResourceUtils.getColorValue(color)));

		int start, end;
		// These are the slot's clock hours: index 0 gives 23 to 0, index 1 gives 1 to 2, and index
		// 6 gives 11 to 12.
		if (index == 0) {
			start = 23;
		} else {
			start = index * 2 - 1;
		}
		end = index * 2;
		builder1.append(String.format("", start < 10 ? ("" + start) : String.valueOf(start), end < 10 ? ("" + end) : String.valueOf(end)));
		// A -1 in shichenxiongji marks the slot as bad; any other value marks it as good.
		String ludingLevel = ResourceUtils.getString(shichenxiongji[ index ] == -1 ? R.string.alc_hl_home_shichen_xiong : R.string.alc_hl_home_shichen_good);
		ludingLevel = "" + ludingLevel + "";
		appendTitleLine(builder1, ludingLevel, new ForegroundColorSpan(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first)));
		// 星神
		String xingshen = getString(R.string.alc_hl_home_shichen_xingshen);
		String zhiRiXingShenStr = TextFormatUtils.getZhiRiXingShenText(context, data.cyclicalDay, index);
		appendTitle(builder1, xingshen, new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder1.append(zhiRiXingShenStr + "\n");
		// 五行
		String nayinwuxing = Lunar.getNaYingWuXingFromCyclica(Lunar.getCyclicalTime(lunar, index), lunarContext);
		// Every '#' becomes a space, unlike fillWuXing, which cuts at the first one.
		if (nayinwuxing.contains("#")) {
			nayinwuxing = nayinwuxing.replaceAll("#", " ");
		}

		appendTitle(builder1, getString(R.string.alc_hl_home_shichen_wuxing), new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder1.append(nayinwuxing + "\n");
		// 生肖
		int animals = (index + 6) % 12;
		String shengxiao = getString(R.string.alc_hl_home_shichen_shengxiao_title);
		String shengxiaoText = getFormattedString(R.string.alc_hl_home_shichen_shengxiao_chong, getStringArray(R.array.oms_mmc_animals)[animals]);
		appendTitle(builder1, shengxiao, new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder1.append(shengxiaoText + "\n");
		// 出行
		String chuxing = getString(R.string.alc_hl_home_shichen_chuxing);
		String chixingtips = context.getResources().getStringArray(R.array.alc_shichen_chuxing)[ index ];
		appendTitle(builder1, chuxing, new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder1.append(chixingtips);
		text_detail.setText(builder1);

		// Every page bind overwrites this field and yangshengText, so they hold the text of the
		// page bound most recently, which share reads for type 2.
		this.shichenText = builder1.toString();

		// 养生
		SpannableStringBuilder builder2 = new SpannableStringBuilder();
		String yangshengPrefix = getFormattedString(R.string.alc_shichen_label_yangsheng);
		appendTitleLine(builder2, yangshengPrefix, new ForegroundColorSpan(ResourceUtils.getColorValue(R.color.alc_hl_color_black_first)), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(1.1f));
		// 气管
		appendTitle(builder2, getString(R.string.alc_hl_home_shichen_qiguan), new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder2.append(getStringArray(R.array.alc_ys_qiguan)[ index ]);
		builder2.append("\n");
		// 宜
		appendTitle(builder2, getString(R.string.alc_hl_home_shichen_yi), new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder2.append(getStringArray(R.array.alc_ys_yi)[ index ]);
		builder2.append("\n");
		// 忌
		appendTitle(builder2, getString(R.string.alc_hl_home_shichen_ji), new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		builder2.append(getStringArray(R.array.alc_ys_ji)[ index ]);
		builder2.append("\n\n");
		// 查看更多：从时辰来看健康
		appendTitle(builder2, getString(R.string.alc_health_from_shichen), new ForegroundColorSpan(ResourceUtils.getColorValue(color)));
		// Underlines only the trailing link text, measured by its string length.
		builder2.setSpan(new UnderlineSpan(), builder2.length() - getString(R.string.alc_health_from_shichen).length(), builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_yangsheng.setText(builder2);

		yangshengText = builder2.toString();
	}

	/**
	 * Delegates to ResourceUtils, as do the two wrappers below.
	 */
	private String getString(int almanac_huangli_shichen) {
		return ResourceUtils.getString(almanac_huangli_shichen);
	}

	private String getFormattedString(int almanac_taishen_analysis, Object... args) {
		return ResourceUtils.getFormattedString(almanac_taishen_analysis, args);
	}

	private String[] getStringArray(int array) {
		return ResourceUtils.getStringArray(array);
	}

	private void appendTitle(SpannableStringBuilder builder, String text, Object... spans) {
		SpanUtil.append(builder, text, spans);
	}

	/**
	 * The newline is appended together with the text, so the spans also cover it.
	 */
	private void appendTitleLine(SpannableStringBuilder builder, String text, Object... spans) {
		appendTitle(builder, text + "\n", spans);
	}

	/**
	 * 显示12时辰
	 */
	private void showShichen(AlmanacData data, int[] shichenxiongji) {
		// Without results, nothing is inflated and the empty scroll view from update stays
		// visible.
		if (shichenxiongji == null || shichenxiongji.length <= 0) {
			return;
		}
		final boolean isHoliday = data.isHoliday;
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alc_dialog_shichen, contentContainer, false);
		contentScroll.setVisibility(View.GONE);
		contentContainer.addView(view);
		contentContainer.setVisibility(View.VISIBLE);
		int solarYear = data.solarYear;
		int solarMonth = data.solarMonth;
		int solarDay = data.solarDay;

		Calendar localCalendar0 = Calendar.getInstance();
		int curYear = localCalendar0.get(Calendar.YEAR);
		int curMonth = localCalendar0.get(Calendar.MONTH);

		Calendar localCalendar1 = Calendar.getInstance();
		localCalendar1.set(solarYear, solarMonth, solarDay);
		Lunar lunar = LunarCalendar.getLunar(localCalendar1);

		String shichens[] = AlmanacProvider.getShichenCyclicalStrings(data.solarYear, data.solarMonth, data.solarDay);

		final GridView gridShichen = (GridView) view.findViewById(R.id.alc_shichen_grid);
		gridShichen.setSelector(new ColorDrawable(Color.TRANSPARENT));// 清除gridview背景
		ViewPager pager = (ViewPager) view.findViewById(R.id.alc_shichen_viewpager);
		// A limit of 12 keeps every one of the twelve pages alive instead of recreating them while
		// swiping.
		pager.setOffscreenPageLimit(12);
		final List<GridItem> gridItems = new ArrayList<GridItem>();
		String diZhi[] = getStringArray(R.array.oms_mmc_di_zhi);
		int lunarTime = lunar.getLunarTime();// 农历时辰

		// One grid item per branch name; the item whose index equals lunarTime starts highlighted
		// and selected.
		for (int i = 0; i < diZhi.length; i++) {
			GridItem item = new GridItem();
			item.index = i;
			item.name = diZhi[ i ];
			if (i == lunarTime) {
				item.highlighted = true;
				item.selected = true;
			}
			gridItems.add(item);
		}
		// lunarTime 12 matches no index of a twelve-name array, so the first cell is marked
		// instead.
		if (lunarTime == 12) {//早子时 先显示 0或12
			gridItems.get(0).highlighted = true;
			gridItems.get(0).selected = true;
		}

		final ItemListAdapter<GridItem> gridAdapter = new ItemListAdapter<GridItem>(LayoutInflater.from(context), new ItemViewFactory<GridItem>() {

			@Override
			public View onCreateView(LayoutInflater inflater, int position, GridItem entity) {
				View v = inflater.inflate(R.layout.alc_shichen_grid_item, null);
				if (isHoliday) {
					v.setBackgroundResource(R.drawable.alc_shape_shichen_red_rect);
				} else {
					v.setBackgroundResource(R.drawable.alc_shape_shichen_green_rect);
				}
				return v;
			}

			@Override
			public void onBindView(View view, int position, GridItem entity) {
				super.onBindView(view, position, entity);
				TextView name = (TextView) view.findViewById(R.id.alc_shichen_item_text);
				name.setText(entity.name);

				name.setBackgroundResource(isHoliday ? R.drawable.alc_shape_shichen_grid_item_red_bg : R.drawable.alc_shape_shichen_grid_item_green_bg);
				name.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_black_first));

				// Binding a selected cell also moves the pager, so a grid tap reaches the pager
				// through the rebind that notifyDataSetInvalidated triggers.
				if (entity.selected) {
					pager.setCurrentItem(position);
					if (isHoliday) {
						name.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first));
					} else {
						name.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_green_first));
					}
				}
				name.setSelected(entity.selected);
			}
		});
		gridAdapter.setItems(gridItems);

		PagerListAdapter<GridItem> adapter = new PagerListAdapter<GridItem>(LayoutInflater.from(context), new ItemViewFactory<GridItem>() {

			@Override
			public View onCreateView(LayoutInflater inflater, int position, GridItem entity) {
				View v = inflater.inflate(R.layout.alc_shichen_detail, null);
				return v;
			}

			@Override
			public void onBindView(View view, int position, GridItem entity) {
				super.onBindView(view, position, entity);
				// The page position equals the grid index, because both adapters share gridItems.
				fillShichenDetail(view, data, lunar, shichenxiongji, shichens, position);
			}

			@Override
			public void onRecycleView(View view, GridItem entity) {
				super.onRecycleView(view, entity);
			}
		});
		adapter.setForceRefresh(true);
		adapter.setItems(gridItems);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swiping reselects the matching grid cell; the rebind then calls setCurrentItem
				// on the page already shown.
				for (GridItem item : gridItems) {
					if (item.index == arg0) {
						item.selected = true;
					} else {
						item.selected = false;
					}
				}
				gridAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		gridShichen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (GridItem item : gridItems) {
					if (item.index == position) {
						item.selected = true;
					} else {
						item.selected = false;
					}
				}
				gridAdapter.notifyDataSetInvalidated();

			}
		});
		gridShichen.setAdapter(gridAdapter);
	}

	/**
	 * Shared by the grid and pager adapters; selected drives the text colour and pager position in
	 * the grid bindings.
	 */
	private class GridItem {
		public String name;
		public int index;
		public boolean selected = false;
		public boolean highlighted = false;
	}

	public void show() {
		if (dialog == null) return;
		dialog.show();
	}

	public void dismiss() {
		if (dialog == null) return;
		dialog.dismiss();
	}

	//-------------------分享
	@Override
	public void onClick(View v) {
		share(currentType, data);
	}

	/**
	 * Builds the share text from the cached plain string for type, then dismisses even when type
	 * has no case. data is read at once, so update must have run.
	 */
	private void share(int type, AlmanacData data) {
		String title = null;
		// solarMonth is zero-based, so 1 is added: a solarMonth of 0 is shown as month 1.
		int year = data.solarYear, month = data.solarMonth + 1, day = data.solarDay;
		String dateTitle = String.format(ResourceUtils.getResources().getString(R.string.almanac_calendar_year_month_day), year, month, day);
		switch (type) {
		case 0:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_yi_title);
			StringBuilder snakBar0 = new StringBuilder();
			snakBar0.append(title + "\n");
			// Items are joined in order after the title line.
			for (int i = 0; i < yiJiItems.length; i++) {
				if (i == yiJiItems.length - 1) {
					snakBar0.append(yiJiItems[ i ] + "");
				} else {
					snakBar0.append(yiJiItems[ i ] + "");
				}
			}
			doShare(snakBar0.toString(), dateTitle);
			break;
		case 1:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_ji_title);
			StringBuilder snakBar1 = new StringBuilder();
			snakBar1.append(title + "\n");
			for (int i = 0; i < yiJiItems.length; i++) {
				if (i == yiJiItems.length - 1) {
					snakBar1.append(yiJiItems[ i ] + "");
				} else {
					snakBar1.append(yiJiItems[ i ] + "");
				}
			}
			doShare(snakBar1.toString(), dateTitle);
			break;
		case 2:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_shichen) + "\n";
			title += shichenText + "\n";
			title += yangshengText;
			doShare(title, dateTitle);
			break;
		case 3:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_taishen) + "\n";
			title += taishenText;
			doShare(title, dateTitle);
			break;
		case 4:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_zhengchong) + "\n";
			title += zhengchongText;
			doShare(title, dateTitle);
			break;
		case 5:
			title = ResourceUtils.getResources().getString(R.string.alc_hl_home_huangdao_hei_dao) + "\n";
			title += huangdaoText;
			doShare(title, dateTitle);
			break;
		case 6:
			title = ResourceUtils.getResources().getString(R.string.alc_hl_home_xingxiu) + "\n";
			title += xingxiuText;
			doShare(title, dateTitle);
			break;
		case 7:
			title = ResourceUtils.getResources().getString(R.string.alc_hl_home_pengzhubaiji) + "\n";
			title += pengzhuText;
			doShare(title, dateTitle);
			break;
		case 8:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_jianchu) + "\n";
			title += jianchuText;
			doShare(title, dateTitle);
			break;
		case 9:
			title = ResourceUtils.getResources().getString(R.string.alc_hl_home_wuxing) + "\n";
			title += wuxingText;
			doShare(title, dateTitle);
			break;
		case 10:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_jinribazi) + "\n";
			title += baziText;
			doShare(title, dateTitle);
			break;
		case 12:
			title = ResourceUtils.getResources().getString(R.string.alc_data_lunar_titme) + "\n";
			title += lunarAboutText;
			doShare(title, dateTitle);
			break;
		case 13:
			title = weekTitleText + "\n";
			title += weekDetailText;
			doShare(title, dateTitle);
			break;
		case 20:
			// Type 20 rereads both arrays with the index stored by update instead of using a
			// cached string.
			title = ResourceUtils.getResources().getStringArray(R.array.alc_liteversion_shichen_constellation_array)[constellationIndex] + "\n";

			title += ResourceUtils.getResources().getStringArray(R.array.alc_liteversion_shichen_constellation_content_array)[constellationIndex];

			doShare(title, dateTitle);
			break;
		case 23:
			title = ResourceUtils.getResources().getString(R.string.almanac_huangli_luckyzodiac) + "\n";
			title += luckyZodiacText;
			doShare(title, dateTitle);
			break;
		default:
			break;
		}

		dismiss();
	}

	private int constellationIndex;

	private void doShare(String title, String dateTitle) {
		// The launcher drawable is cast to BitmapDrawable to get the share image.
		Bitmap icon = ((BitmapDrawable) ResourceUtils.getDrawable(R.drawable.almanac_ic_launcher)).getBitmap();

		String format = "yyyy-MM-dd";
		// The link carries the current date as yyyy-MM-dd, while the title carries the date of the
		// data shown.
		String str = DateUtils.formatNow(format);

		ShareContent content = new ShareContent();
		content.url = "https://almanac.example/h5/almanac/dist/index.html?date=" + str;
		content.bitmap = icon;
		content.title = dateTitle;
		content.content = title;
		ShareUtil.share(activity, content);
	}
}
