/*
 * Singleton data access for the card table: it loads one user's subscribed or unsubscribed cards
 * ordered by sort_id, bulk-inserts rows, and writes subscription flags and sort order back from a
 * UI list. An empty user id is mapped to "0" in every user-scoped method, so data without a
 * signed-in user is stored under that id. getCards and insertAll synchronize on the same static
 * lock that guards instance creation; queryCursor and updateSortOrder do not take it.
 */
package com.velviria.almanac.almanac.card.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velviria.almanac.almanac.card.convert.CardConverter;
import com.velviria.almanac.almanac.card.model.CardItem;
import com.velviria.almanac.base.card.bean.CardBean;

import java.util.List;

public class CardDao {

    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile CardDao instance;
    private static final byte[] lock = new byte[0];

    private CardDbHelper dbHelper;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each creating a DAO.
     */
    public static CardDao getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CardDao(context);
                }
            }
        }

        return instance;
    }

    private CardDao(Context context) {
        // The application context is kept, so the long-lived singleton does not hold an Activity.
        dbHelper = new CardDbHelper(context.getApplicationContext());
    }


    /**
     * A row with the same user_id and menus_id as a stored one replaces it, because of the table's
     * conflict rule.
     */
    public void insertCards(List<ContentValues> values) {
        insertAll(CardDbHelper.TABLE_CARD, values);
    }

    /**
     * @param userId     当前登陆的用户,若没有则为"0"
     * @param isSelected 0：未订阅（即可选），1:已经订阅
     * @return List<CardBean>
     */
    public List<CardBean> getCards(String userId, int isSelected) {

        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        synchronized (lock) {
            SQLiteDatabase mDatabase = dbHelper.getReadableDatabase();

            Cursor cursor = mDatabase.query(CardDbHelper.TABLE_CARD, null,
                    "user_id=? AND is_selected=?", new String[]{userId, "" + isSelected},
                    null, null, "sort_id");

            // The cursor is fully converted before it is closed, so the returned beans do not
            // depend on it.
            List<CardBean> result = CardConverter.toCardBeans(cursor);

            if (cursor != null) {
                cursor.close();
            }

            return result;
        }
    }

    /**
     * Same query as getCards, but the caller owns the returned cursor and must close it.
     */
    public Cursor queryCursor(String userId, int isSelected) {

        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        SQLiteDatabase mDatabase = dbHelper.getReadableDatabase();

        Cursor cursor = mDatabase.query(CardDbHelper.TABLE_CARD, null,
                "user_id=? AND is_selected=?", new String[]{userId, "" + isSelected},
                null, null, "sort_id");

        return cursor;

    }


    /**
     * 根据结果中的对象排序，修改数据库里面的对象排序
     *
     * @param result data from ui displayed
     */
    public void updateSortOrder(String userId, List<CardItem> result) {
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        if (result == null || result.isEmpty()) {
            return;
        }

        SQLiteDatabase mDatabase = dbHelper.getReadableDatabase();

        // One transaction: either every item's flag and order are saved or, if an update throws,
        // none are.
        mDatabase.beginTransaction();
        try {
            for (CardItem item : result) {
                ContentValues values = new ContentValues();
                // An item with selected true and sortId 3 sets is_selected=1 and sort_id=3 on the
                // row matching this user and its menus_id; an item with no matching row changes
                // nothing.
                values.put("is_selected", item.selected ? 1 : 0);
                values.put("sort_id", item.sortId);
                mDatabase.update(CardDbHelper.TABLE_CARD, values,
                        "user_id=? AND menus_id=?", new String[]{userId, "" + item.bean.getMenus_id()});
            }

            mDatabase.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful having run rolls back every update made in
            // this loop.
            mDatabase.endTransaction();
        }
    }

    /**
     * 在一个事务中批量插入数据
     */
    private void insertAll(String table, List<ContentValues> datum) {

        synchronized (lock) {
            SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();

            mDatabase.beginTransaction();

            try {
                for (ContentValues values : datum) {
                    mDatabase.insert(table, null, values);
                }

                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }
}
