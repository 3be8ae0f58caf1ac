/*
 * Loads a user's card list off the main thread and hands it to a callback on the main thread. load
 * runs loadCards on the RxJava io scheduler. loadCards reads two CardDao queries for the user.
 * When both come back empty, it seeds the store with rows built by buildDefaultValues and reads
 * them back. buildDefaultValues parses a built-in JSON menu tree through CardConverter, stamps a
 * real user id onto the parent entry and its selected children, and converts the result to
 * ContentValues rows.
 */
package com.velviria.almanac.almanac.card.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.almanac.card.convert.CardConverter;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.bean.CardTransform;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class CardLoader {

    /**
     * The database work runs on the io scheduler and the callback runs on the Android main thread,
     * so callers may touch views inside onLoaded. Nothing keeps the subscription, so a load cannot
     * be cancelled once started.
     */
    public void load(final Context context, final String user_id, final Callback callback) {
        // The emitter sends a single onNext and no completion, so the callback is called exactly
        // once per load call, with null if loadCards throws.
        Observable.create(new ObservableOnSubscribe<List<CardBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CardBean>> emitter) throws Exception {
                // RxJava 2 rejects a null onNext value by signalling an error. A null from
                // loadCards therefore also ends up in the error consumer below.
                emitter.onNext(loadCards(context, user_id));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CardBean>>() {
                    @Override
                    public void accept(List<CardBean> cardBeans) throws Exception {

                        callback.onLoaded(cardBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, whether a database exception or a null result, reaches the
                        // caller as a null list rather than an exception. Callers must treat null
                        // as "no cards".
                        callback.onLoaded(null);
                    }
                });
    }

    /**
     * Queries the store twice, with flag 0 and with flag 1. Defaults are inserted only when
     * neither query returns a row. Example: a new user with no rows gets both queries empty and
     * takes the seeding path. A user with rows under either flag skips seeding.
     */
    private List<CardBean> loadCards(Context context, String user_id) {
        //加载缓存数据
        List<CardBean> cards = CardDao.getInstance(context).getCards(user_id, 0);
        List<CardBean> pre_cards = CardDao.getInstance(context).getCards(user_id, 1);
        // Whichever query has rows, the returned list is always the flag 1 result, pre_cards.
        if ((cards != null && cards.size() > 0) || (pre_cards != null && pre_cards.size() > 0)) {
            return pre_cards;
        }
        //没有缓存数据
        List<ContentValues> contentValuesList = buildDefaultValues(user_id);
        // Seeding happens before the read, so the second call for the same user finds rows and
        // returns without inserting again.
        CardDao.getInstance(context).insertCards(contentValuesList);
        // The list is read back from the store rather than built from contentValuesList. The
        // seeded path then returns the same kind of rows, through the same query, as the cached
        // path.
        return CardDao.getInstance(context).getCards(user_id, 1);
    }

    /**
     * 创建默认的Card数据存储对象
     */
    private List<ContentValues> buildDefaultValues(String user_id) {
        // The default tree has a single parent entry, owned by user_id "0". Its menus_sub holds a
        // selected_list and an unselected_list of child entries, and each child has empty lists of
        // its own.
        final String defaultJson = "{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":29,\"menus_code\":\"zhuanye\",\"menus_title\":\"专业\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-26 14:28:04\",\"menus_effected_at\":\"2018-04-26 14:28:04\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"selected_list\":[{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":44,\"menus_code\":\"zhuanye_jirichaxun\",\"menus_title\":\"吉日查询\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-02 15:27:08\",\"menus_effected_at\":\"2018-05-02 15:27:08\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":47,\"menus_code\":\"zhuanye_meiriyiji\",\"menus_title\":\"每日宜忌\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-02 15:27:12\",\"menus_effected_at\":\"2018-05-02 15:27:12\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":32,\"menus_code\":\"zhuanye_shichenjixiong\",\"menus_title\":\"时辰吉凶\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-26 14:28:05\",\"menus_effected_at\":\"2018-04-26 14:28:05\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":34,\"menus_code\":\"zhuanye_xingxiuyuejian\",\"menus_title\":\"今日五行\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-26 14:28:08\",\"menus_effected_at\":\"2018-04-26 14:28:08\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":38,\"menus_code\":\"zhuanye_zaixiancesuan\",\"menus_title\":\"在线测算\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-28 16:01:07\",\"menus_effected_at\":\"2018-04-28 16:01:07\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":41,\"menus_code\":\"zhuanye_jingzhuncesuan\",\"menus_title\":\"精准测算\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-02 14:52:34\",\"menus_effected_at\":\"2018-05-02 14:52:34\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":39,\"menus_code\":\"zhuanye_meirijiema\",\"menus_title\":\"每日解码\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-28 16:15:20\",\"menus_effected_at\":\"2018-04-28 16:15:20\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":46,\"menus_code\":\"zhuanye_jinriyunshi\",\"menus_title\":\"今日运势\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-02 15:27:12\",\"menus_effected_at\":\"2018-05-02 15:27:12\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":48,\"menus_code\":\"zhuanye_jishenluopan\",\"menus_title\":\"吉神罗盘\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-02 15:27:13\",\"menus_effected_at\":\"2018-05-02 15:27:13\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":49,\"menus_code\":\"zhuanye_jiugongfeixing\",\"menus_title\":\"九宫飞星\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-03 11:06:16\",\"menus_effected_at\":\"2018-05-03 11:06:16\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":50,\"menus_code\":\"zhuanye_yangguanggongyi\",\"menus_title\":\"阳光公益\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-03 11:06:19\",\"menus_effected_at\":\"2018-05-03 11:06:19\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":40,\"menus_code\":\"zhuanye_zixunxiangqing\",\"menus_title\":\"资讯详情\",\"menus_extras\":[],\"menus_created_at\":\"2018-05-02 14:52:33\",\"menus_effected_at\":\"2018-05-02 14:52:33\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}}],\"unselected_list\":[{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":33,\"menus_code\":\"zhuanye_jishenxiongsha\",\"menus_title\":\"吉神凶煞\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-26 14:28:06\",\"menus_effected_at\":\"2018-04-26 14:28:06\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":35,\"menus_code\":\"zhuanye_meirixingyao\",\"menus_title\":\"每日星耀\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-28 15:27:37\",\"menus_effected_at\":\"2018-04-28 15:27:37\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}},{\"user_id\":\"0\",\"updated_at\":\"2018-05-22 09:15:39\",\"menus_id\":37,\"menus_code\":\"zhuanye_meiriyiyan\",\"menus_title\":\"每日一言\",\"menus_extras\":[],\"menus_created_at\":\"2018-04-28 15:44:38\",\"menus_effected_at\":\"2018-04-28 15:44:38\",\"menus_deleted_at\":\"\",\"menus_sub\":{\"unselected_list\":[],\"selected_list\":[]}}]}}";
        // An empty id and "0" are both treated as the anonymous user. For these the JSON already
        // carries the right user id and is converted unchanged.
        if (TextUtils.isEmpty(user_id) || "0".equals(user_id)) {
            return CardConverter.toContentValues(CardConverter.fromJson(defaultJson));
        }
        // The JSON is parsed again here, not shared with the anonymous branch. Each call therefore
        // edits its own fresh CardTransform.
        CardTransform cardTransform = CardConverter.fromJson(defaultJson);
        cardTransform.setUser_id(user_id);
        List<CardBean> selecteds = cardTransform.getMenus_sub().getSelectedList();
        // Only the parent and the selected children get the new id. This loop does not touch the
        // unselected_list entries, so they keep user_id "0".
        for (int i = 0; i < selecteds.size(); i++) {
            selecteds.get(i).setUser_id(user_id);
        }
        return CardConverter.toContentValues(cardTransform);
    }

    /**
     * Receives the result of load on the main thread. The list may be null, and is null on any
     * failure.
     */
    public interface Callback {

        void onLoaded(List<CardBean> cardBeans);
    }
}
