/*
 * Vertical layout that builds a shareable card. It inflates a fixed layout holding a title, a
 * score icon, the date/QR column view and a container for detail rows; callers fill each part and
 * then render the whole card into a bitmap. setDate turns an almanac record into the column title
 * and solar-date segments for ZeriShareCodeView. fillDetails rebuilds the rows from a keyed map,
 * one ZeriShareContentItemView per present entry, with layout weights chosen by mode and map size.
 * createBitmap measures and lays the view out itself before drawing it.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriDetailItemData;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日期界面中自定义内容分享页面的View
 *
 */
public class ZeriShareView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private ZeriShareCodeView qrCodeView;
    private LinearLayout contentContainer;

    public ZeriShareView(Context context) {
        super(context);
        initViews();
    }

    public ZeriShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.almanac_zeri_share_stroke_bg));

        // The layout is inflated into this view itself, so the ids below are looked up among its
        // own children.
        inflate(getContext(), R.layout.almanac_zeri_detail_share_layout, this);
        titleView = (TextView) findViewById(R.id.almanac_zeri_share_title_tv);
        iconView = (ImageView) findViewById(R.id.almanac_zeri_share_img_iv);
        qrCodeView = (ZeriShareCodeView) findViewById(R.id.almanac_zeri_share_qr_view);
        contentContainer = (LinearLayout) findViewById(R.id.almanac_zeri_share_content_container);
    }

    /**
     * 设置吉凶评分
     *
     * @param score <0 不显示
     */
    public void setScore(int score) {
        // A negative score hides the icon, and nothing here makes it visible again. Otherwise 0, 1
        // to 20, and above 20 each pick a different image.
        if (score < 0) {
            iconView.setVisibility(GONE);
        } else if (score == 0) {
            iconView.setImageResource(R.drawable.almanac_zeri_score_xj);
        } else if (score <= 20) {
            iconView.setImageResource(R.drawable.almanac_zeri_score_zj);
        } else {
            iconView.setImageResource(R.drawable.almanac_zeri_score_sj);
        }
    }

    /**
     * 设置标题："结婚"事--》"结 / 婚"
     */
    public void setTitleText(String title) {
        // A null or empty title gives empty text; for example, "ABC" becomes "A / B / C".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < title.length(); i++) {
                String zi = String.valueOf(title.charAt(i));
                if (i != title.length() - 1) {
                    sb.append(zi).append(" / ");
                } else {
                    sb.append(zi);
                }
            }
        }
        titleView.setText(sb.toString());
    }

    public void setDate(AlmanacData data) {
        int nYearIndex = Lunar.getAnimalIndex(data.lunarYear);
        // The zodiac name is picked from a string array by the animal index of the lunar year.
        String zodiacName = getContext().getResources().getStringArray(R.array.oms_mmc_animals)[nYearIndex];
        String lunarDate = getContext().getString(R.string.oms_mmc_date_lunar);
        String month = data.lunarMonthStr;
        String day = data.lunarDayStr;
        String year = data.cyclicalYearStr;
        String cMonth = data.cyclicalMonthStr;
        String cDay = TextFormatUtils.replaceHashAndRemoveSpaces(data.cyclicalDayStr);
        // Eight segments in a fixed order: label, year, 年, month, 月, day, 日, weekday.
        // ZeriShareCodeView turns indexes 1, 3 and 5, the numbers, sideways and stacks the rest.
        List<String> solarDate = new ArrayList<>(8);
        solarDate.add(getContext().getString(R.string.oms_mmc_date_solar) + ":");
        solarDate.add(String.valueOf(data.solarYear));
        solarDate.add("年");
        // The month is shown as solarMonth + 1, so a stored 0 appears as 1.
        solarDate.add(String.valueOf(data.solarMonth + 1));
        solarDate.add("月");
        solarDate.add(String.valueOf(data.solarDay));
        solarDate.add("日");
        solarDate.add(" " + data.weekCNStr);
        // This string becomes the left column, one character per row, with vertical-form brackets
        // around the zodiac year.
        qrCodeView.setData(lunarDate + ":" + month + day + " " + year + "年︻" + zodiacName + "年︼ " + cMonth + "月 " + cDay + "日", solarDate);
    }

    public void fillDetails(boolean jsrj, ArrayMap<String, ZeriDetailItemData> map) {
        // Rows are rebuilt from scratch on every call, and they appear in the order of the code
        // below, whatever the map order.
        contentContainer.removeAllViews();
        // The "guaxiang" row appears only when jsrj is false, and always with weight 1.
        if (!jsrj) {
            ZeriDetailItemData guaxiang = map.get("guaxiang");
            if (guaxiang != null) {
                addContentItem(1, guaxiang.getTitle(), guaxiang.getDetail(), R.drawable.almanac_zeri_share_stroke_jianyi);
            }
        }
        //总共分享的数量
        int size = map.size();
        ZeriDetailItemData jishi = map.get("jishi");
        if (jishi != null) {
            // Full stops are removed and each 、-separated item goes on its own line.
            String[] detail = jishi.getDetail().replace("。", "").split("[、]");
            StringBuilder detailSb = new StringBuilder();
            for (int i = 0; i < detail.length; i++) {
                detailSb.append(detail[i]);
                if (i != detail.length - 1) {
                    detailSb.append("\n");
                }
            }

            int weight;
            // With jsrj and more than three map entries, weights 8, 7, 6 and 6 give the rows
            // unequal shares of the container height; otherwise every row gets weight 1. size
            // counts every map entry, including keys no row is made for.
            if (jsrj && size > 3) {
                weight = 8;
            } else {
                weight = 1;
            }
            addContentItem(weight, jishi.getTitle(), detailSb.toString(), R.drawable.almanac_zeri_share_stroke_jishi);
        }
        ZeriDetailItemData fangwei = map.get("fangwei");
        if (fangwei != null) {
            // Same treatment as above, but the split is on full-width commas.
            String[] detail = fangwei.getDetail().replace("。", "").split("[，]");
            StringBuilder detailSb = new StringBuilder();
            for (int i = 0; i < detail.length; i++) {
                detailSb.append(detail[i]);
                if (i != detail.length - 1) {
                    detailSb.append("\n");
                }
            }

            int weight;
            if (jsrj && size > 3) {
                weight = 7;
            } else {
                weight = 1;
            }
            addContentItem(weight, fangwei.getTitle(), detailSb.toString(), R.drawable.almanac_zeri_share_stroke_fw);
        }

        // The "liyue" and "xiangchong" rows appear only in jsrj mode.
        if (jsrj) {
            ZeriDetailItemData liyue = map.get("liyue");
            if (liyue != null) {
                int weight;
                if (size > 3) {
                    weight = 6;
                } else {
                    weight = 1;
                }
                addContentItem(weight, liyue.getTitle(), liyue.getDetail(), R.drawable.almanac_zeri_share_stroke_liyue);
            }
            ZeriDetailItemData xchong = map.get("xiangchong");
            if (xchong != null) {
                int weight;
                if (size > 3) {
                    weight = 6;
                } else {
                    weight = 1;
                }
                addContentItem(weight, xchong.getTitle(), xchong.getDetail(), R.drawable.almanac_zeri_share_stroke_sx);
            }
        }
    }

    private void addContentItem(int weight, String title, String content, int icon) {
        ZeriShareContentItemView item = new ZeriShareContentItemView(getContext());
        // A zero height with a weight lets the container divide its height among the rows by
        // weight.
        LinearLayout.LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT, 0, weight);
        item.setLayoutParams(lay);
        item.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        item.setDrawablePadding(dp2px(10));

        // The order of these setters does not matter, because each only stores state and requests
        // layout; the content layout is built later, at measure time.
        item.setImg(icon);
        item.setTxt(title);
        // The 18sp title and 16sp content sizes are converted to pixels because the item's paints
        // take raw pixel sizes.
        item.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        item.setContent(content);
        item.setContentSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        item.setFront(getContext().getString(R.string.alc_font_daily_content));

        // Each item is appended at the end, so rows keep the order of the addContentItem calls.
        contentContainer.addView(item, contentContainer.getChildCount());
    }

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 建立截屏分享的分享图片
     */
    public Bitmap createBitmap() {

        // The view is measured and laid out at the origin before drawing, so the bitmap takes the
        // measured size.
        measure(this.getLayoutParams().width, this.getLayoutParams().height);
        layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        // RGB_565 has no alpha channel, so transparent areas come out opaque in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }
}
