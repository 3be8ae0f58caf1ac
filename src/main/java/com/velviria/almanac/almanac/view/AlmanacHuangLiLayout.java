/*
 * Renders one day's almanac record into an inflated child layout and turns taps on its rows into
 * navigation or listener callbacks. setHuangLi stores the AlmanacData, inflates and binds the
 * views once through init, then updateView fills every text and image from that record. Subclasses
 * supply the layout resource, the zodiac drawable lookup and a mode value. onClick maps the tapped
 * view id to a listener index, a web page, the festival screen or the voice screen, then logs an
 * analytics event for most taps. The views and their click listeners exist only after the first
 * setHuangLi call, and both paths read the stored record and listener.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.voice.VoiceNavigator;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.feast.core.Feast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 黄历布局
 */
public abstract class AlmanacHuangLiLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Assigned in init rather than in the constructor, so it stays null until the first setHuangLi
	 * call; it is later used for resources, theme mode, analytics and bitmap decoding.
	 */
	protected Context context;

	/**
	 * Set by the first init call so later setHuangLi calls reuse the bound views instead of
	 * inflating a second copy of the layout into this view.
	 */
	private boolean inflated;
	/**
	 * May be null; each notify method checks it before calling, so taps without a listener do
	 * nothing beyond analytics.
	 */
	private OnAlmanacListener listener;

	/**
	 * 顶部布局
	 */
	private View topLayout;
	/*********** 顶部数据 ************/
	private TextView jieQiText, festivalText, dayText, holidayText;
	private TextView dateText, weekText, festivalMoreText;
	/************************/

	private TextView yiText, jiText;
	private TextView huangDaoText;
	private TextView xiGodText, caiGodText, guiGodText, shengGodText;
	private TextView shiChenGanText, shiChenZhiText, shiChenJiXiongText;
	private TextView taiShengText;
	private ImageView zhengAnimalImage, chongAnimalImage;//正冲生肖图
	private TextView chongText, chongAgeText;//冲煞
	private TextView pengZhuText;//彭祖百忌
	private TextView shiErShenText;//十二神
	private TextView yearGanZhiText, monthGanZhiText, dayGanZhiText, hourGanZhiText;//干支
	private TextView wuXingGanText, wuXingZhiText, naYinText;//干支五行
	private TextView xingXiuText;//星宿
	/**
	 * Record last passed to setHuangLi; updateView renders from it and onClick reads it for the
	 * solar-term, festival and compass branches.
	 */
	private AlmanacData almanacData;
	private ImageView jieQiImage;
	private ImageView holidayImage;
	private ImageView luoPanIcon;

	/**
	 * Does no inflation; the views are created lazily by init when data first arrives.
	 */
	protected AlmanacHuangLiLayout(Context context) {
		super(context);
	}

	/**
	 * Inflates the subclass layout into this view, caches every child view and registers this
	 * object as click handler; the subclass layout must contain every id looked up here, because
	 * the results are dereferenced without checks.
	 */
	private void init(Context context) {
		if (inflated) {
			return;
		}

		this.inflated = true;

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

        // Passing this as the root attaches the inflated children directly to this vertical
        // LinearLayout, which is why findViewById on this works for them.
        inflate(context, getInflateLayoutId(), this);
        this.context = context;
        topLayout = findViewById(R.id.alc_huangli_top_layout);
        topLayout.setOnClickListener(this);
		jieQiText = (TextView) findViewById(R.id.alc_home_hl_top_fes_jieqi_text);
        festivalText = (TextView) findViewById(R.id.alc_home_hl_fes_holiday_text);
        dayText = (TextView) findViewById(R.id.alc_home_hl_top_day_text);
        holidayImage = (ImageView) findViewById(R.id.alc_home_hl_top_holiday_image);
        jieQiImage = (ImageView) findViewById(R.id.alc_home_hl_top_jieqi_tv);
        holidayText = (TextView) findViewById(R.id.alc_home_hl_top_holiday_tv);
		festivalText.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.alc_home_hl_top_date_text);
        weekText = (TextView) findViewById(R.id.alc_home_hl_top_week_text);
        festivalMoreText = (TextView) findViewById(R.id.alc_home_hl_fes_holiday_more_text);

        huangDaoText = (TextView) findViewById(R.id.alc_home_hl_huandao_heidao_tv);

        chongText = (TextView) findViewById(R.id.alc_home_hl_shengxiao_chong_tv);
        chongAgeText = (TextView) findViewById(R.id.alc_home_hl_shengxiao_chong_age);
        zhengAnimalImage = (ImageView) findViewById(R.id.alc_home_hl_animal_zheng_image);
        chongAnimalImage = (ImageView) findViewById(R.id.alc_home_hl_animal_chong_image);

        yiText = (TextView) findViewById(R.id.alc_home_hl_yi_tv);
        jiText = (TextView) findViewById(R.id.alc_home_hl_ji_tv);

        luoPanIcon = (ImageView) findViewById(R.id.alc_home_hl_luopan_icon);
        xiGodText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_xi_tv);
        caiGodText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_cai_tv);
        guiGodText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_gui_tv);
        shengGodText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_sheng_tv);

        shiChenGanText = (TextView) findViewById(R.id.alc_home_hl_shichen_gan_text);
        shiChenZhiText = (TextView) findViewById(R.id.alc_home_hl_shichen_zhi_text);
        shiChenJiXiongText = (TextView) findViewById(R.id.alc_home_hl_shichen_jixiong_text);

        taiShengText = (TextView) findViewById(R.id.alc_home_hl_taisheng_tv);

        wuXingGanText = (TextView) findViewById(R.id.alc_home_hl_wuxing_gan_tv);
        wuXingZhiText = (TextView) findViewById(R.id.alc_home_hl_wuxing_zhi_tv);
        naYinText = (TextView) findViewById(R.id.alc_home_hl_wuxing_nayin_tv);
        xingXiuText = (TextView) findViewById(R.id.alc_home_hl_xingxiu_tv);

        yearGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_year);
        monthGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_month);
        dayGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_day);
        hourGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_hour);

        pengZhuText = (TextView) findViewById(R.id.alc_home_hl_pengzhu_baiji_tv);
        shiErShenText = (TextView) findViewById(R.id.alc_home_hl_shier_shen_tv);

		jieQiText.setOnClickListener(this);
		festivalMoreText.setOnClickListener(this);

		// Both the row container and its text view are registered for several rows so a tap on
		// either lands in the same onClick branch.
		findViewById(R.id.alc_home_hl_yi_ll).setOnClickListener(this);
		yiText.setOnClickListener(this);
		findViewById(R.id.alc_home_hl_ji_ll).setOnClickListener(this);
		jiText.setOnClickListener(this);

		findViewById(R.id.alc_home_hl_shichen_hour_ll).setOnClickListener(this);

		findViewById(R.id.alc_home_hl_luopan_ll).setOnClickListener(this);
		
		findViewById(R.id.alc_home_ll_huangdao_haidao).setOnClickListener(this);
		huangDaoText.setOnClickListener(this);
		findViewById(R.id.alc_home_hl_chongsha_ll).setOnClickListener(this);
		
		findViewById(R.id.alc_home_hl_today_wuxing_ll).setOnClickListener(this);

		findViewById(R.id.alc_home_hl_xingxiu_layout).setOnClickListener(this);
		findViewById(R.id.alc_home_hl_xingxiu_ll).setOnClickListener(this);
		findViewById(R.id.alc_home_hl_xingxiu_tv).setOnClickListener(this);
		xingXiuText.setOnClickListener(this);
		findViewById(R.id.alc_home_hl_shier_shen_ll).setOnClickListener(this);
		
		findViewById(R.id.alc_home_hl_pengzhu_baiji_ll).setOnClickListener(this);
		findViewById(R.id.alc_home_hl_today_bazi_ll).setOnClickListener(this);

		findViewById(R.id.alc_home_hl_taisheng_ll).setOnClickListener(this);
		taiShengText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view id; event stays null for branches that should not be
		// logged.
		int i = v.getId();
		String event = null;
		if (i == R.id.alc_home_hl_top_fes_jieqi_text) {
			// A value of -1 means the day has no solar term, and the tap is ignored; otherwise it
			// indexes the URL array.
			int jieqi = almanacData.jieqi;
			if (-1 == jieqi) {
				return;
			}
			// The solar-term index picks the page URL from alc_jieqi_urls and jieQiStr becomes the
			// page title; this branch leaves event null, so nothing is logged.
			WebNavigator.openWebUrlWithTitle(ResourceUtils.getStringArray(R.array.alc_jieqi_urls)[jieqi], almanacData.jieQiStr);

		} else if (i == R.id.alc_home_hl_yi_ll || i == R.id.alc_home_hl_yi_tv) {
			event = "宜";
			notifyYi();

		} else if (i == R.id.alc_home_hl_ji_ll || R.id.alc_home_hl_ji_tv == i) {
			event = "忌";
			notifyJi();

		} else if (i == R.id.alc_home_hl_shichen_hour_ll) {
			event = "时辰";
			notifyShiChen();

		} else if (i == R.id.alc_home_hl_luopan_ll) {
			event = "吉神方位";
			notifyLuoPan();

		} else if (i == R.id.alc_home_hl_taisheng_ll || R.id.alc_home_hl_taisheng_tv == i) {
			event = "胎神";
			notifyTaiShen();

		} else if (i == R.id.alc_home_hl_today_wuxing_ll) {
			event = "今日五行";
			notifyWuXing();
		} else if (i == R.id.alc_home_hl_today_bazi_ll) {
			event = "今日八字";
			notifyTodayBaZi();
		} else if (i == R.id.alc_home_hl_chongsha_ll) {
			event = "生肖正冲";
			notifyChongSha();

		} else if (i == R.id.alc_home_hl_shier_shen_ll) {
			event = "十二神";
			notifyShiErShen();

		} else if (i == R.id.alc_home_ll_huangdao_haidao || R.id.alc_home_hl_huandao_heidao_tv == i) {
			event = "黄道黑道";
			notifyHuangDaoHeiDao();
			
		} else if (i == R.id.alc_home_hl_xingxiu_ll || i == R.id.alc_home_hl_xingxiu_layout || i == R.id.alc_home_hl_xingxiu_tv) {
			event = "廿八宿";
			notifyXingXiu();

		} else if (i == R.id.alc_home_hl_pengzhu_baiji_ll) {
			event = "彭祖百忌";
			notifyPengZhu();
		} else if (i == R.id.alc_home_hl_fes_holiday_text || i == R.id.alc_home_hl_fes_holiday_more_text) {
			// Festival taps need both the record and a non-empty festival list; otherwise they
			// return without logging.
			if (almanacData != null) {
				List<Feast> feastList = almanacData.festivalList;
				if (feastList == null || feastList.size() == 0) {
					return;
				}
				// Ids are collected in two passes so entries of type 0 or 1 come first, then all
				// other types; for types [2, 0, 1] the order is the type-0 id, the type-1 id, then
				// the type-2 id.
				List<String> feastIDArray = new ArrayList<String>();
				for (Feast feast : feastList) {
					if (feast.festivalType == 0 || feast.festivalType == 1) {
						feastIDArray.add(String.valueOf(feast.id));
					}
				}
				for (Feast feast : feastList) {
					if (feast.festivalType != 0 && feast.festivalType != 1) {
						feastIDArray.add(String.valueOf(feast.id));
					}
				}
				if (feastIDArray.size() != 0) {
					// clear() zeroes the time fields, so the calendar holds midnight of the
					// record's solar date; Calendar months are zero-based, so solarMonth 3 becomes
					// Calendar.MARCH.
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					calendar.set(Calendar.YEAR, almanacData.solarYear);
					calendar.set(Calendar.MONTH, almanacData.solarMonth - 1);
					calendar.set(Calendar.DAY_OF_MONTH, almanacData.solarDay);

					event = "节日详情";
					AlmanacNavigator.openFestival(getContext(), calendar, feastIDArray.toArray(new String[0]));
				}
			}
		} else if (i == R.id.alc_huangli_top_layout) {
			event = "语言播报";
			VoiceNavigator.openTodayVoice(getContext(), true);
		}
		// Every labelled tap is sent under the same event id with the branch label as its value.
		if (event != null) {
			MobclickAgent.onEvent(context, "huangli_jiexi", event);
		}
	}

	/**
	 * 吉神方位
	 */
	private void notifyLuoPan() {
		// Unlike the indexed callbacks, this one also needs a record, because the whole
		// AlmanacData is passed to the listener.
		if (almanacData != null && listener != null) {
			listener.onLuoPanClick(almanacData);
		}
	}

	/**
	 * 宜
	 */
	private void notifyYi() {
		// The indexed callbacks use fixed numbers: 0 yi, 1 ji, 2 shichen, 3 taishen, 4 chongsha, 5
		// huangdao, 6 xingxiu, 7 pengzu, 8 twelve gods, 9 wuxing, 10 bazi.
		if (listener != null) {
			listener.onActionClick(0);
		}
	}

	/**
	 * 忌
	 */
	private void notifyJi() {
		if (listener != null) {
			listener.onActionClick(1);
		}
	}

	/**
	 * 时辰
	 */
	private void notifyShiChen() {
		if (listener != null) {
			listener.onActionClick(2);
		}
	}


	/**
	 * 胎神
	 */
	private void notifyTaiShen() {
		if (listener != null) {
			listener.onActionClick(3);
		}
	}

	/**
	 * 正冲
	 */
	private void notifyChongSha() {
		if (listener != null) {
			listener.onActionClick(4);
		}
	}

	/**
	 * 黄道 黑道日
	 */
	private void notifyHuangDaoHeiDao() {
		if (listener != null) {
			listener.onActionClick(5);
		}
	}

	/**
	 * 廿八宿
	 */
	private void notifyXingXiu() {
		if (listener != null) {
			listener.onActionClick(6);
		}
	}

	/**
	 * 彭祖百忌
	 */
	private void notifyPengZhu() {
		if (listener != null) {
			listener.onActionClick(7);
		}
	}


	/**
	 * 十二神
	 */
	private void notifyShiErShen() {
		if (listener != null) {
			listener.onActionClick(8);
		}
	}
	
	/**
	 * 今日五行
	 */
	private void notifyWuXing() {
		if (listener != null) {
			listener.onActionClick(9);
		}
	}
	
	/**
	 * 今日八字
	 */
	private void notifyTodayBaZi() {
		if (listener != null) {
			listener.onActionClick(10);
		}
	}

    private void setDay(int day) {
        dayText.setText(String.valueOf(day));
        // Turning off font padding removes the extra space above and below the glyphs of the large
        // day number.
        dayText.setIncludeFontPadding(false);
    }

	/**
	 * The drawable comes from the subclass mapping; this image is shown as decoded, while the
	 * chong image is mirrored.
	 */
	private void setZhengAnimal(int animal) {
		int animalResId = getAnimalResId(animal);
		zhengAnimalImage.setImageResource(animalResId);
	}

	/**
	 * 冲生肖图，水平翻转后显示<br>
	 * 参考{@link AlmanacData#animal}
	 *
	 * @param animal 冲生肖
	 */
	private void setChongAnimal(int animal) {
		int animalResId = getAnimalResId(animal);
		Bitmap bmpOrg = BitmapFactory.decodeResource(context.getResources(), animalResId);
		Matrix matrix = new Matrix();
		// A first matrix entry of -1 scales x by -1, which mirrors the image horizontally while y
		// stays unchanged.
		matrix.setValues(new float[]{
				-1, 0, 0,
				0, 1, 0,
				0, 0, 1});
		Bitmap bitmap = Bitmap.createBitmap(bmpOrg, 0, 0,
				bmpOrg.getWidth(), bmpOrg.getHeight(), matrix, true);
		// Because the matrix is not the identity, createBitmap returns a new bitmap, so the
		// decoded source is no longer needed and can be recycled.
		bmpOrg.recycle();
		chongAnimalImage.setImageBitmap(bitmap);

	}

	/**
	 * The order matters: the record is stored first, init binds the views, and only then can
	 * updateView read both.
	 */
	public void setHuangLi(final AlmanacData hl) {
		this.almanacData = hl;
        init(getContext());
        updateView();
	}

	/**
	 * Copies every display field of the stored record into the bound views; the string fields it
	 * dereferences must be non-null.
	 */
	private void updateView() {
		// The date line is the lunar month and lunar day strings joined with no separator.
		String day = almanacData.lunarMonthStr + almanacData.lunarDayStr;
		dateText.setText(day);
		weekText.setText(almanacData.weekCNStr);

		String huangdao = almanacData.xingshenStr;
		huangDaoText.setText(huangdao);

		chongText.setText(almanacData.animalzcStr);
		chongAgeText.setText(almanacData.animalcsnsStr);
		setZhengAnimal(almanacData.animal);
		setChongAnimal(almanacData.animalzc);
		xiGodText.setText(almanacData.xishenfwStr);//喜神
		caiGodText.setText(almanacData.caishenfwStr);//财神
		guiGodText.setText(almanacData.guishenfwStr);//贵神
		shengGodText.setText(almanacData.shengmenfwStr);//生门
        // 彭祖百忌
        pengZhuText.setText((almanacData.pzGanLabel + "\n" + almanacData.pzZhiLabel));
		taiShengText.setText(TextFormatUtils.replaceHashWithSeparator(context,almanacData.taishen));
		String yi = TextFormatUtils.replaceHashWithSeparator(context,almanacData.yidata.toString());
		yiText.setText(yi);
		String ji = TextFormatUtils.replaceHashWithSeparator(context,almanacData.jidata.toString());
		jiText.setText(ji);
        if (shiChenGanText != null) {
			shiChenGanText.setText(almanacData.shichenGanStr);
        }
        if (shiChenZhiText != null) {
			shiChenZhiText.setText(almanacData.shichenZhiStr);
        }
        if (shiChenJiXiongText != null) {
			shiChenJiXiongText.setText(almanacData.shichenjixiongStr);
        }
        // 根据今天年月日时转成的干支

        yearGanZhiText.setText(almanacData.cyclicalYearStr.replace("#", ""));
        // The cyclical strings carry '#' between stem and branch, which is removed for display;
        // "X#Y" shows as "XY".
        monthGanZhiText.setText(almanacData.cyclicalMonthStr.replace("#", ""));
        dayGanZhiText.setText(almanacData.cyclicalDayStr.replace("#", ""));
        hourGanZhiText.setText(almanacData.cyclicalTimeStr.replace("#", ""));

		String naYinStr = almanacData.nayinwuxingStr;
		// 结果未被使用，naYinStr 保持原值
		if (naYinStr.contains("#")) {
			naYinStr.substring(naYinStr.indexOf("#") + 1, naYinStr.length());
		} else {
			String.valueOf(naYinStr.charAt(2));
		}

		// Mode 3 takes everything from the first space to the end, including the space; any other
		// mode takes only the second character, so for "AB CD" the results are " CD" and "B".
		int mode = AlcConfig.getThemeMode(context);
        String tianGanWuXing = String.valueOf(almanacData.tianGanWuXingStr);
		String diZhiWuXing = String.valueOf(almanacData.diZhiWuXingStr);
		String gan = String.valueOf(3 != mode ? tianGanWuXing.charAt(1) : tianGanWuXing.substring(tianGanWuXing.indexOf(" "), tianGanWuXing.length()));
        String zhi = String.valueOf(3 != mode ? diZhiWuXing.charAt(1) : diZhiWuXing.subSequence(diZhiWuXing.indexOf(" "), diZhiWuXing.length()));

		// 根据今天干支转成的五行
       	String text = almanacData.cyclicalDayStr;
		// The day stem before '#' gets the stem element appended and the branch after '#' gets the
		// branch element; with "X#Y", gan "G" and zhi "Z" the texts are "XG" and "YZ".
		wuXingGanText.setText(text.substring(0, text.indexOf("#")) + gan);
		wuXingZhiText.setText(text.substring(text.indexOf("#") + 1, text.length()) + zhi);
		// The nayin text is cut at the first '#' and then kept to at most two characters, so
		// "ABCD#E" shows "AB" and "A" stays "A".
		if (naYinStr.contains("#")) {
            int index = naYinStr.indexOf("#");
            naYinStr = naYinStr.substring(0, index);
        }
        if (naYinStr.length() >= 2) {
			naYinStr = naYinStr.substring(0, 2);
        }
        naYinText.setText(naYinStr);
        xingXiuText.setText(almanacData.xingXiuFullStr);
        shiErShenText.setText(ResourceUtils.getFormattedString(R.string.almanac_some_day, almanacData.jianChuStr));
        // Collects the flag labels for the festival area: qilin and fenghuang are joined without a
        // separator, and tanbing goes on a new line when something precedes it.
        String fenghuang = "";
        if (almanacData.isQilin) {
			fenghuang = ResourceUtils.getString(R.string.alc_data_ql);
        }
        if (almanacData.isFenghuang) {
			fenghuang = fenghuang + ResourceUtils.getString(R.string.alc_data_fh);
        }
        if (almanacData.isTanbing) {
            if (!TextUtils.isEmpty(fenghuang)) {
                fenghuang = fenghuang + "\n";
            }
			fenghuang = fenghuang + ResourceUtils.getString(R.string.alc_data_tanbing);
        }

		// Both top texts are reset on every update so labels from a previous day do not remain.
		jieQiText.setText("");
		festivalText.setText("");

		// The loop below works on this copy of the record's festival list.
		List<Feast> festivalList = new ArrayList<>();
		festivalList.addAll(almanacData.festivalList);
		String jieQi = almanacData.jieQiStr;
		if (TextUtils.isEmpty(jieQi)) {
			jieQi = "";
		}
		jieQiText.setText(jieQi);
		updateCaiTu();
		// The background and text colour of the solar-term label are reset on every update.
		jieQiText.setBackgroundDrawable(null);
		jieQiText.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_black_first));

        setDay(almanacData.solarDay);

        String holiday = "";
        String fes = "";
        int size = festivalList.size();
        int feastCount = 0;
        int hollidayCount = 0;
        // The loop stops once feastCount exceeds 3, so at most four non-empty names are collected;
        // holiday-type names are also capped at three by hollidayCount, and empty names are
        // skipped without counting.
        for (int i = 0; i < size; i++) {
            if (feastCount > 3) {
                break;
            }
			Feast feast = festivalList.get(i);
			String festival = feast.name;
			int festivalLength = festival.length();
			if (feast.festivalType == 0 || feast.festivalType == 1) {
                if (!TextUtils.isEmpty(festival)) {
                    feastCount++;
                    fes += fes.equals("") ? "" : "\n";
                    // In compact mode, names longer than 16 characters keep their first 17
                    // characters plus "..."; otherwise names of 6 or more characters become the
                    // first three, "...", then the last, so "ABCDEFG" becomes "ABC...G".
                    if (festivalLength > 16 && AlcConfig.isCompactMode(getContext())) {
                        festival = festival.substring(0, 17) + "...";
                    } else if (festival.length() >= 6) {
                        festival = festival.substring(0, 3) + "..." + festival.substring(festivalLength - 1, festivalLength);
                    }
					fes += festival;
                }
			} else {
                if (hollidayCount > 2) {
                    continue;
                }
                if (!TextUtils.isEmpty(festival)) {
                    feastCount++;
                    hollidayCount++;
                    holiday += holiday.equals("") ? "" : "\n";
                    if (festivalLength > 16 && AlcConfig.isCompactMode(getContext())) {
                        festival = festival.substring(0, 17) + "...";
                    } else if (festival.length() >= 6) {
                        festival = festival.substring(0, 3) + "..." + festival.substring(festivalLength - 1, festivalLength);
                    }
					holiday += festival;
                }
            }
        }

		// The "more" link is shown only when at least one name was collected.
		if (TextUtils.isEmpty(holiday) && TextUtils.isEmpty(fes)) {
			festivalMoreText.setVisibility(View.GONE);
        } else {
			festivalMoreText.setVisibility(View.VISIBLE);
        }

        // The final text is ordered as flag labels, then holiday names, then type 0/1 festival
        // names, with each non-empty group on a new line.
        if (!TextUtils.isEmpty(holiday)) {
            if (!TextUtils.isEmpty(fenghuang)) {
                fenghuang = fenghuang + "\n" + holiday;
            } else {
                fenghuang = holiday;
            }
        }
        if (!TextUtils.isEmpty(fenghuang) && !TextUtils.isEmpty(fes)) {
            fenghuang = fenghuang + "\n";
        }
        fenghuang = fenghuang + fes;
		festivalText.setText(fenghuang);

        // The holiday badge shows for public holidays and for tiaoxiu days.
        if (almanacData.isPublicHoliday || almanacData.isTiaoXiu) {
            holidayImage.setVisibility(View.VISIBLE);
        } else {
            holidayImage.setVisibility(View.GONE);
        }
	}


	/**
	 * Hides both picture slots, then shows at most one: a drawable for a solar-term id or a name
	 * for a big-holiday id; a caiTuId of -1 leaves both hidden.
	 */
	private void updateCaiTu() {
		holidayText.setVisibility(View.GONE);
		jieQiImage.setVisibility(View.GONE);
		if (almanacData.caiTuId!=-1) {
			if (Arrays.asList(ResourceUtils.getStringArray(R.array.solar_terms_id)).contains(String.valueOf(almanacData.caiTuId))) {
				// The drawable is looked up by name, so caiTuId 5 looks for "almanac_caitu_5"; a
				// result of 0 or -1 means no such resource and keeps the image hidden.
				int drawable = ResourceUtils.getDrawableIdByName("almanac_caitu_"+almanacData.caiTuId,getContext().getPackageName());
				if (drawable!=0&&drawable!=-1) {
					jieQiImage.setImageResource(drawable);
					jieQiImage.setVisibility(View.VISIBLE);
				}else {
					jieQiImage.setVisibility(View.GONE);
				}
			}else if (Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).contains(String.valueOf(almanacData.caiTuId))) {
				// big_holiday_id and big_holiday_name are read as parallel arrays, so the position
				// of the id selects the name shown.
				int indexOf = Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).indexOf(String.valueOf(almanacData.caiTuId));
				holidayText.setText(ResourceUtils.getStringArray(R.array.big_holiday_name)[indexOf]);
				holidayText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Can be replaced at any time; passing null turns off all callbacks.
	 */
	public void setOnAlmanacListener(OnAlmanacListener l) {
		this.listener = l;
	}

	/**
	 * 获取动物图像ID
	 * @param animal 动物ID
	 * @return 动物的图像ID
	 */
	public abstract int getAnimalResId(int animal) ;

	/**
	 * 获取当前主题的模式
	 */
	public abstract int getMode() ;

	/**
	 * 获取要填充的布局Resource ID
	 * @return 布局ID
	 */
	public abstract int getInflateLayoutId() ;

	/**
	 * Calls each cached child's save method before returning the layout's own state; the fields
	 * are set only by init, so this expects setHuangLi to have run.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		jieQiText.onSaveInstanceState();
		festivalText.onSaveInstanceState();
		dayText.onSaveInstanceState();
		holidayText.onSaveInstanceState();
		dateText.onSaveInstanceState();
		weekText.onSaveInstanceState();
		festivalMoreText.onSaveInstanceState();
		yiText.onSaveInstanceState();
		jiText.onSaveInstanceState();
		huangDaoText.onSaveInstanceState();
		xiGodText.onSaveInstanceState();
		guiGodText.onSaveInstanceState();
		caiGodText.onSaveInstanceState();
		shengGodText.onSaveInstanceState();
		shiChenGanText.onSaveInstanceState();
		shiChenZhiText.onSaveInstanceState();
		shiChenJiXiongText.onSaveInstanceState();
		taiShengText.onSaveInstanceState();
		chongText.onSaveInstanceState();
		chongAgeText.onSaveInstanceState();
		pengZhuText.onSaveInstanceState();
		shiErShenText.onSaveInstanceState();
		yearGanZhiText.onSaveInstanceState();
		monthGanZhiText.onSaveInstanceState();
		dayGanZhiText.onSaveInstanceState();
		hourGanZhiText.onSaveInstanceState();
		wuXingGanText.onSaveInstanceState();
		wuXingZhiText.onSaveInstanceState();
		naYinText.onSaveInstanceState();
		xingXiuText.onSaveInstanceState();
		return super.onSaveInstanceState();
	}

	/**
	 * Restores the layout first, then hands the same state object to each cached child.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		jieQiText.onRestoreInstanceState(state);
		festivalText.onRestoreInstanceState(state);
		dayText.onRestoreInstanceState(state);
		holidayText.onRestoreInstanceState(state);
		dateText.onRestoreInstanceState(state);
		weekText.onRestoreInstanceState(state);
		festivalMoreText.onRestoreInstanceState(state);
		yiText.onRestoreInstanceState(state);
		jiText.onRestoreInstanceState(state);
		huangDaoText.onRestoreInstanceState(state);
		xiGodText.onRestoreInstanceState(state);
		guiGodText.onRestoreInstanceState(state);
		caiGodText.onRestoreInstanceState(state);
		shengGodText.onRestoreInstanceState(state);
		shiChenGanText.onRestoreInstanceState(state);
		shiChenZhiText.onRestoreInstanceState(state);
		shiChenJiXiongText.onRestoreInstanceState(state);
		taiShengText.onRestoreInstanceState(state);
		chongText.onRestoreInstanceState(state);
		chongAgeText.onRestoreInstanceState(state);
		pengZhuText.onRestoreInstanceState(state);
		shiErShenText.onRestoreInstanceState(state);
		yearGanZhiText.onRestoreInstanceState(state);
		monthGanZhiText.onRestoreInstanceState(state);
		dayGanZhiText.onRestoreInstanceState(state);
		hourGanZhiText.onRestoreInstanceState(state);
		wuXingGanText.onRestoreInstanceState(state);
		wuXingZhiText.onRestoreInstanceState(state);
		naYinText.onRestoreInstanceState(state);
		xingXiuText.onRestoreInstanceState(state);
	}

	/**
	 * onActionClick receives the indexes 0 to 10 used by the notify methods, and the compass row
	 * calls onLuoPanClick instead.
	 */
	public interface OnAlmanacListener {
		void onActionClick(int index);

		void onLuoPanClick(AlmanacData almanacData); //吉神方位点击事件
	}
}
