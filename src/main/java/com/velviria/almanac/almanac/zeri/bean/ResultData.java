/*
 * Holds one page of day results with paging counters and converts single items to and from the
 * CollectRecord database entity. Each Item carries almanac text fields, a list of Ext detail
 * entries, a score and extension fields for local use. toCollectBean copies an Item's text fields
 * into a record and stores the detail list and a ZeriType as JSON strings. toResultData builds a
 * new Item from such a record and parses the detail JSON back into Ext objects.
 */
package com.velviria.almanac.almanac.zeri.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velviria.almanac.db.zeri.entity.CollectRecord;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.util.common.GsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ResultData implements Serializable {
    public int limit;
    public int page;
    public int offset;
    public int total_rows;
    public int total_pages;
    public List<Item> list;

    public static class Ext implements Serializable {
        public String description;
        public String title;
        public int is_good;

        @Override
        public String toString() {
            return "Ext{" +
                    "description='" + description + '\'' +
                    ", title='" + title + '\'' +
                    ", is_good=" + is_good +
                    '}';
        }
    }


    public static class Item implements Serializable {
        public String year;
        public String month;
        public String day;
        public String jia_zi;
        public String yi;
        public String week;
        public String lunar;
        public String solar;
        public String xing_chen;
        public String jian_chu;
        public String xing_xiu;
        public List<Ext> detail;

        @Expose
        @SerializedName("sheng_xiao_chong")
        public String noAnaimal;

        public int score;

        // 扩展
        public boolean isCollect = true;
        public long timeStamp;
        public ZeriType zeriType;

        @Override
        public String toString() {
            // Several labels print more than one field run together, so day='...' shows day,
            // jia_zi and yi with no separator between them.
            return "Item{" +
                    "day='" + day + jia_zi + yi + '\'' +
                    ", year='" + year + '\'' +
                    ", month='" + month + week + '\'' +
                    ", lunar='" + lunar + '\'' +
                    ", solar='" + solar + '\'' +
                    ", xing_chen='" + xing_chen + jian_chu + xing_xiu + '\'' +

                    ", detail=" + detail +
                    ", noAnaimal=" + noAnaimal +
                    '}';
        }

        //------------------------------- 持久化 -------------------------------

        /**
         * 转化成收藏记录
         */
        public static CollectRecord toCollectBean(Item item, ZeriType zeriType) {
            // Copies the text fields one to one; score, noAnaimal, isCollect and timeStamp are not
            // carried over, and the stored ZeriType comes from the argument, not from
            // item.zeriType.
            CollectRecord bean = new CollectRecord();
            bean.setJiaZi(item.jia_zi);
            bean.setYi(item.yi);
            bean.setYear(item.year);
            bean.setMonth(item.month);
            bean.setDay(item.day);
            bean.setWeek(item.week);
            bean.setLunar(item.lunar);
            bean.setSolar(item.solar);
            bean.setXingChen(item.xing_chen);
            bean.setJianChu(item.jian_chu);
            bean.setXingXiu(item.xing_xiu);
            // The detail list becomes a JSON text column that toResultData parses back; the
            // ZeriType is serialized the same way.
            bean.setDetail(GsonUtils.toJson(item.detail));
            bean.setZeriType(GsonUtils.toJson(zeriType));

            return bean;
        }

        /**
         * 从收藏记录转化成列表数据
         */
        public static Item toResultData(CollectRecord bean) {
            // Reverses toCollectBean for the text fields only; every other field of the returned
            // Item keeps its default value.
            Item rowsBean = new Item();
            rowsBean.jia_zi = bean.getJiaZi();
            rowsBean.yi = bean.getYi();
            rowsBean.year = bean.getYear();
            rowsBean.month = bean.getMonth();
            rowsBean.day = bean.getDay();
            rowsBean.week = bean.getWeek();
            rowsBean.lunar = bean.getLunar();
            rowsBean.solar = bean.getSolar();
            rowsBean.xing_chen = bean.getXingChen();
            rowsBean.jian_chu = bean.getJianChu();
            rowsBean.xing_xiu = bean.getXingXiu();

            // The anonymous TypeToken subclass keeps the generic List<Ext> type, so Gson builds
            // Ext objects rather than generic maps; the cast to List<Ext> is unchecked.
            Type type = new TypeToken<List<Ext>>() {}.getType();
            rowsBean.detail = (List<Ext>) GsonUtils.fromJson(bean.getDetail(), type);
            return rowsBean;
        }
    }

    @Override
    public String toString() {
        return "ResultData{" +
                "limit=" + limit +
                ", page=" + page +
                ", offset=" + offset +
                ", total_rows=" + total_rows +
                ", total_pages=" + total_pages +
                ", list=" + list +
                '}';
    }
}
