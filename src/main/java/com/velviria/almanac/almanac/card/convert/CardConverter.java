/*
 * Converts card data between three forms: a CardTransform (one card group with selected and
 * unselected card lists), database rows (ContentValues and Cursor as used by CardDao), and JSON
 * through Gson. toContentValues flattens the group into one row per card and copies the group
 * fields onto every row. loadTransform goes the other way for one user: it reads the group fields
 * from the first stored row, then passes each cursor to toCardBeans to rebuild the two lists. The
 * selection flag is 0 for unselected and 1 for selected in both directions.
 */
package com.velviria.almanac.almanac.card.convert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velviria.almanac.almanac.card.ui2.CardDao;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.bean.CardTransform;
import com.velviria.almanac.util.common.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 万年历CardTransform 相关工具类，负责 CardTransform 与数据库记录、JSON 之间的转换
 */
public class CardConverter {

    /**
     * Builds one row per card: all unselected cards first with is_selected 0, then all selected
     * cards with is_selected 1. The exception handler also catches a null transform or a null
     * menus_sub, because those throw NullPointerException at the first getter. In that case the
     * rows built so far are returned, which may be an empty list.
     */
    public static List<ContentValues> toContentValues(CardTransform cardTransform) {
        List<ContentValues> contentValuesList = new ArrayList<>();

        try {

            String userId = cardTransform.getUser_id();
            int typeId = cardTransform.getMenus_id();
            String typeTitle = cardTransform.getMenus_title();
            String typeCode = cardTransform.getMenus_code();
            String typeUpdateAt = cardTransform.getUpdated_at();
            String typeCreatedAt = cardTransform.getMenus_created_at();
            String typeDeletedAt = cardTransform.getMenus_deleted_at();
            String typeEffectedAt = cardTransform.getMenus_effected_at();
            // sortId is shared by both loops and never reset, so it forms one running sequence: 2
            // unselected and 3 selected cards get sort ids 0,1 and then 2,3,4.
            int sortId = 0;

            CardTransform.CardSub cardSub = cardTransform.getMenus_sub();

            List<CardBean> cardBeans = cardSub.getUnselectedList();
            if (cardBeans != null) {
                for (int i = 0; i < cardBeans.size(); i++) {
                    CardBean cardBean = cardBeans.get(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_id", userId);
                    contentValues.put("type_id", typeId);
                    contentValues.put("type_title", typeTitle);
                    contentValues.put("type_code", typeCode);
                    contentValues.put("type_update_at", typeUpdateAt);
                    contentValues.put("type_created_at", typeCreatedAt);
                    contentValues.put("type_deleted_at", typeDeletedAt);
                    contentValues.put("type_effected_at", typeEffectedAt);

                    contentValues.put("is_selected", 0);
                    contentValues.put("sort_id", sortId);

                    contentValues.put("menus_code", cardBean.getMenus_code());
                    contentValues.put("menus_created_at", cardBean.getMenus_created_at());
                    contentValues.put("menus_deleted_at", cardBean.getMenus_deleted_at());
                    contentValues.put("menus_effected_at", cardBean.getMenus_effected_at());
                    contentValues.put("updated_at", cardBean.getUpdated_at());
                    contentValues.put("menus_id", cardBean.getMenus_id());
                    contentValues.put("menus_title", cardBean.getMenus_title());
                    List<CardTransform.CardExtra> cardExtras = cardBean.getMenus_extras();
                    // Only the first extra is stored. With no extras, the link and img_url keys
                    // are left out of the row entirely.
                    if (cardExtras != null && cardExtras.size() > 0) {
                        contentValues.put("link", cardExtras.get(0).getLink());
                        contentValues.put("img_url", cardExtras.get(0).getImgUrl());
                    }
                    sortId++;
                    contentValuesList.add(contentValues);
                }
            }
            cardBeans = cardSub.getSelectedList();
            if (cardBeans != null) {
                for (int i = 0; i < cardBeans.size(); i++) {
                    CardBean cardBean = cardBeans.get(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_id", userId);
                    contentValues.put("type_id", typeId);
                    contentValues.put("type_title", typeTitle);
                    contentValues.put("type_code", typeCode);
                    contentValues.put("type_update_at", typeUpdateAt);
                    contentValues.put("type_created_at", typeCreatedAt);
                    contentValues.put("type_deleted_at", typeDeletedAt);
                    contentValues.put("type_effected_at", typeEffectedAt);

                    contentValues.put("is_selected", 1);
                    contentValues.put("sort_id", sortId);

                    contentValues.put("menus_code", cardBean.getMenus_code());
                    contentValues.put("menus_created_at", cardBean.getMenus_created_at());
                    contentValues.put("menus_deleted_at", cardBean.getMenus_deleted_at());
                    contentValues.put("menus_effected_at", cardBean.getMenus_effected_at());
                    contentValues.put("updated_at", cardBean.getUpdated_at());
                    contentValues.put("menus_id", cardBean.getMenus_id());
                    contentValues.put("menus_title", cardBean.getMenus_title());
                    List<CardTransform.CardExtra> cardExtras = cardBean.getMenus_extras();
                    if (cardExtras != null && cardExtras.size() > 0) {
                        contentValues.put("link", cardExtras.get(0).getLink());
                        contentValues.put("img_url", cardExtras.get(0).getImgUrl());
                    }

                    contentValuesList.add(contentValues);
                    sortId++;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentValuesList;
    }

    /**
     * Reads from the cursor's current position forward, so a caller that has already moved the
     * cursor must rewind it first. The cursor is not closed here. A null cursor gives null and a
     * cursor with no rows gives an empty list. The group-level type_* columns are not read.
     */
    public static List<CardBean> toCardBeans(Cursor cursor) {
        List<CardBean> cardBeans = new ArrayList<>();
        if (cursor == null) return null;

        // Every bean built from this cursor gets this same CardSub instance, whose two lists are
        // empty.
        CardTransform.CardSub cardSub = new CardTransform.CardSub();
        cardSub.setUnselectedList(new ArrayList<CardBean>());
        cardSub.setSelectedList(new ArrayList<CardBean>());

        try {
            int size = cursor.getCount();
            if (size > 0) {
                while (cursor.moveToNext()) {
                    CardBean cardBean = new CardBean();
                    cardBean.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                    cardBean.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
                    cardBean.setMenus_id(cursor.getInt(cursor.getColumnIndex("menus_id")));
                    cardBean.setMenus_code(cursor.getString(cursor.getColumnIndex("menus_code")));
                    cardBean.setMenus_title(cursor.getString(cursor.getColumnIndex("menus_title")));
                    cardBean.setMenus_created_at(cursor.getString(cursor.getColumnIndex("menus_created_at")));
                    cardBean.setMenus_deleted_at(cursor.getString(cursor.getColumnIndex("menus_deleted_at")));
                    cardBean.setMenus_effected_at(cursor.getString(cursor.getColumnIndex("menus_effected_at")));

                    cardBean.setMenus_sub(cardSub);
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    String imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
                    List<CardTransform.CardExtra> cardExtras = new ArrayList<>();
                    CardTransform.CardExtra cardExtra = new CardTransform.CardExtra();
                    // An extra is created only if link or img_url is non-empty, and the missing
                    // one becomes "". For example, link "x" with a null img_url gives one extra
                    // with imgUrl "". With neither set, menus_extras is an empty list rather than
                    // null.
                    if (!TextUtils.isEmpty(link) || !TextUtils.isEmpty(imgUrl)) {
                        if (TextUtils.isEmpty(link)) link = "";
                        cardExtra.setLink(link);
                        if (TextUtils.isEmpty(imgUrl)) imgUrl = "";
                        cardExtra.setImgUrl(imgUrl);
                        cardExtras.add(cardExtra);
                    }
                    cardBean.setMenus_extras(cardExtras);
                    cardBeans.add(cardBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cardBeans;
    }

    // 只加载 userId 下的卡片信息
    public static CardTransform loadTransform(Context context, String userId) {
        // Cursor 0 holds the unselected rows and cursor 1 the selected rows. Both are closed in
        // the finally block on every path, including the early null return.
        CardTransform cardTransform = new CardTransform();
        CardTransform.CardSub cardSub = new CardTransform.CardSub();
        List<CardTransform.CardExtra> cardExtras = new ArrayList<>();
        Cursor cursor1 = null;
        Cursor cursor2 = null;

        try {
            cursor1 = CardDao.getInstance(context).queryCursor(userId, 0);
            cursor2 = CardDao.getInstance(context).queryCursor(userId, 1);

            Cursor cursor = null;
            // The group fields come from the unselected cursor if it has rows, otherwise from the
            // selected one. If neither has rows the result is null, which makes syncCards send
            // nothing.
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor = cursor1;
            } else if (cursor2 != null && cursor2.getCount() > 0) {
                cursor = cursor2;
            }

            if (cursor == null) {
                return null;
            }

            // Steps onto the first row so its group columns can be read. The matching
            // moveToPrevious below puts the cursor back before that row, so toCardBeans, which
            // advances with moveToNext, does not skip it.
            cursor.moveToNext();

            cardTransform.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            cardTransform.setUpdated_at(cursor.getString(cursor.getColumnIndex("type_update_at")));
            cardTransform.setMenus_deleted_at(cursor.getString(cursor.getColumnIndex("type_deleted_at")));
            cardTransform.setMenus_created_at(cursor.getString(cursor.getColumnIndex("type_created_at")));
            cardTransform.setMenus_effected_at(cursor.getString(cursor.getColumnIndex("type_effected_at")));
            cardTransform.setMenus_id(cursor.getInt(cursor.getColumnIndex("type_id")));
            cardTransform.setMenus_code(cursor.getString(cursor.getColumnIndex("type_code")));
            cardTransform.setMenus_title(cursor.getString(cursor.getColumnIndex("type_title")));

            cursor.moveToPrevious();

            // A null cursor makes the matching list null.
            List<CardBean> cardBeansYes = toCardBeans(cursor2);
            List<CardBean> cardBeansNo = toCardBeans(cursor1);
            cardSub.setSelectedList(cardBeansYes);
            cardSub.setUnselectedList(cardBeansNo);

            cardTransform.setMenus_sub(cardSub);
            // Group-level extras are always set to an empty list.
            cardTransform.setMenus_extras(cardExtras);
        } catch (Exception ex) {
            // If reading fails partway, the partly filled transform is still returned, not null.
            ex.printStackTrace();
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor2 != null) cursor2.close();
        }

        return cardTransform;
    }

    public static CardTransform fromJson(String cardString) {
        return GsonUtils.getGson().fromJson(cardString, CardTransform.class);
    }

    /**
     * This JSON is the body that syncCards uploads.
     */
    public static String toJson(CardTransform cardTransform) {
        return GsonUtils.toJson(cardTransform);
    }

}
