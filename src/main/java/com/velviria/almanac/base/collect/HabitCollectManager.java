/*
 * Keeps process-wide state for habit tracking, a lazily built database helper and a cached bean
 * for today's row, and uses it to record launches, exits, tags and operations. It also decides
 * whether a configured dynamic tag should be applied. recordUse should come first in a session,
 * because it drops the cached bean and reloads or creates today's row; the other recording methods
 * reuse the cached bean. getTriggeredTag loads past days from the helper and counts on how many
 * days each configured module appears in the operation sets and each configured tag in the tag
 * sets. It then compares those counts with the configured threshold.
 */
package com.velviria.almanac.base.collect;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.util.alc.AlcConfig;

import java.util.List;

import oms.mmc.listener.HuangliListener;

public class HabitCollectManager {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile HabitCollectManager instance = null;
    private static final byte[] LOCK = new byte[0];

    public static HabitCollectManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HabitCollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built from the first Context passed to any public method; later contexts are ignored.
     */
    private HabitCollectDbHelper dbHelper;
    /**
     * Stays cached until the next recordUse, so calls made after midnight still update the row of
     * the day on which it was loaded.
     */
    private AlcHabitCollectBean todayBean;

    private HabitCollectManager() {

    }

    private void initDbHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new HabitCollectDbHelper(context);
        }
    }

    /**
     * Looks up today's row by date and inserts a new one only when the query finds none;
     * createTodayBean returns a bean even when the insert fails, so todayBean is non-null
     * afterwards.
     */
    private void loadTodayBean() {
        if (todayBean == null) {
            todayBean = dbHelper.queryTodayBean();
            if (todayBean == null) {
                todayBean = dbHelper.createTodayBean();
            }
        }
    }

    /**
     * 记录用户启动
     * @param context Context
     */
    public void recordUse(Context context) {
        initDbHelper(context);
        // Clearing the cache first forces a fresh lookup by today's date, so a launch on a new day
        // starts a new row instead of counting onto the previous day's.
        todayBean = null;//重置当前使用的bean对象
        loadTodayBean();
        dbHelper.incrementUseCount(todayBean);
    }

    /**
     * 记录用户退出
     * @param context Context
     */
    public void recordEnd(Context context) {
        initDbHelper(context);
        // When nothing is cached yet, this loads or creates today's row before the exit time is
        // written.
        loadTodayBean();
        dbHelper.recordEndTime(todayBean);
    }

    /**
     * 添加用户Tag
     * @param context Context
     * @param tag     String
     */
    public void addTag(Context context, String tag) {
        initDbHelper(context);
        loadTodayBean();
        String encryptTag;
        // Raw mode, chosen by either AlcConfig check, stores the tag as given. Otherwise the tag
        // passes through HuangliListener.encrypt, and the raw tag is kept if that call throws.
        if (AlcConfig.useRawTag(context) || AlcConfig.rawTagMode == 1) {
            encryptTag = tag;
        } else {
            try {
                encryptTag = HuangliListener.encrypt(tag);
            } catch (Exception e) {
                encryptTag = tag;
            }
        }
        dbHelper.addTag(todayBean, encryptTag);
    }

    public void addOperate(Context context, String operateStr) {
        initDbHelper(context);
        loadTodayBean();
        // Operations go into the cached bean's operation set, which matchTag later searches for
        // module names.
        dbHelper.addOperate(todayBean, operateStr);
    }

    /**
     * 匹配指定的习惯Tag
     * @param list                      List<AlcHabitCollectBean>
     * @param tag                       DynamicTag
     * @param allMatchTargetTag         true：配置的所有Tag出现次数都大于count才返回targetTag，false:配置的所有Tag出现次数都小于count才返回targetTag
     * @return targetTag
     */
    private String matchTag(List<AlcHabitCollectBean> list, DynamicTagList.DynamicTag tag,
                            boolean allMatchTargetTag) {
        // Both modes need more recorded days than the threshold; for example, count 3 with exactly
        // 3 days returns null.
        if (list.size() <= tag.getCount()) {
            return null;
        }
        String module = tag.getModule();
        String tagStr = tag.getTag();
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(tagStr)) {
            // Configured entries may be separated by ASCII or full-width semicolons.
            String[] moduleArray = module.split("[;；]");
            String[] tagArray = tagStr.split("[;；]");
            int[] moduleCountArray = new int[moduleArray.length];
            int[] tagCountArray = new int[tagArray.length];
            for (int i = 0; i < moduleCountArray.length; i++) {
                moduleCountArray[i] = 0;
            }
            for (int i = 0; i < tagCountArray.length; i++) {
                tagCountArray[i] = 0;
            }
            // Each day adds at most one to each counter, so a count is the number of days on which
            // an entry appears. contains is a substring test, so a recorded 'ab' also counts for a
            // configured 'a'.
            for (AlcHabitCollectBean bean : list) {
                String operateStr = bean.getOperateSet();
                if (!TextUtils.isEmpty(operateStr)) {
                    for (int i = 0; i < moduleArray.length; i++) {
                        if (operateStr.contains(moduleArray[i])) {
                            moduleCountArray[i]++;
                        }
                    }
                }
                String tagSet = bean.getTagSet();
                if (!TextUtils.isEmpty(tagSet)) {
                    for (int i = 0; i < tagArray.length; i++) {
                        if (tagSet.contains(tagArray[i])) {
                            tagCountArray[i]++;
                        }
                    }
                }
            }
            // Example for '>' with count 2 over 5 days: tags seen on 3 and 4 days both exceed 2,
            // so targetTag is returned, while one tag seen on only 2 days gives null. In the other
            // mode every count must be below the threshold, so counts of 0 and 1 pass and 2 fails.
            if (allMatchTargetTag) {
                for (int moduleCount : moduleCountArray) {
                    if (moduleCount <= tag.getCount()) {
                        return null;
                    }
                }
                for (int tempTagCount : tagCountArray) {
                    if (tempTagCount <= tag.getCount()) {
                        return null;
                    }
                }
                return tag.getTargetTag();
            } else {
                for (int moduleCount : moduleCountArray) {
                    if (moduleCount >= tag.getCount()) {
                        return null;
                    }
                }
                for (int tempTagCount : tagCountArray) {
                    if (tempTagCount >= tag.getCount()) {
                        return null;
                    }
                }
                return tag.getTargetTag();
            }
        } else if (!TextUtils.isEmpty(module)) {
            String[] moduleArray = module.split("[;；]");
            int[] moduleCountArray = new int[moduleArray.length];
            for (int i = 0; i < moduleCountArray.length; i++) {
                moduleCountArray[i] = 0;
            }
            for (AlcHabitCollectBean bean : list) {
                String operateStr = bean.getOperateSet();
                if (!TextUtils.isEmpty(operateStr)) {
                    for (int i = 0; i < moduleArray.length; i++) {
                        if (operateStr.contains(moduleArray[i])) {
                            moduleCountArray[i]++;
                        }
                    }
                }
            }
            if (allMatchTargetTag) {
                for (int moduleCount : moduleCountArray) {
                    if (moduleCount <= tag.getCount()) {
                        return null;
                    }
                }
                return tag.getTargetTag();
            } else {
                for (int moduleCount : moduleCountArray) {
                    if (moduleCount >= tag.getCount()) {
                        return null;
                    }
                }
                return tag.getTargetTag();
            }
        } else if (!TextUtils.isEmpty(tagStr)) {
            String[] tagArray = tagStr.split("[;；]");
            int[] tagCountArray = new int[tagArray.length];
            for (int i = 0; i < tagCountArray.length; i++) {
                tagCountArray[i] = 0;
            }
            for (AlcHabitCollectBean bean : list) {
                String tagSet = bean.getTagSet();
                if (!TextUtils.isEmpty(tagSet)) {
                    for (int i = 0; i < tagArray.length; i++) {
                        if (tagSet.contains(tagArray[i])) {
                            tagCountArray[i]++;
                        }
                    }
                }
            }
            if (allMatchTargetTag) {
                for (int tempTagCount : tagCountArray) {
                    if (tempTagCount <= tag.getCount()) {
                        return null;
                    }
                }
                return tag.getTargetTag();
            } else {
                for (int tempTagCount : tagCountArray) {
                    if (tempTagCount >= tag.getCount()) {
                        return null;
                    }
                }
                return tag.getTargetTag();
            }
        }
        // Reached only when both module and tag are empty, a case getTriggeredTag already returns
        // null for.
        return null;
    }

    /**
     * 根据Tag配置和最近的使用记录判断是否需要动态添加某个tag
     * @param context Context
     * @param tag DynamicTag
     * @return 如果需要返回targetTag，如果不需要返回null
     */
    public String getTriggeredTag(Context context, DynamicTagList.DynamicTag tag) {
        initDbHelper(context);
        // tag.getDays() becomes the day argument, so the window spans that many days before
        // yesterday, plus yesterday itself.
        List<AlcHabitCollectBean> list = dbHelper.getRecentBeans(tag.getDays());
        if (list != null && list.size() > 0) {
            /**
             * 如果下列属性没有配置则不重新匹配
             */
            if (TextUtils.isEmpty(tag.getTargetTag())
                    || TextUtils.isEmpty(tag.getOperator())
                    || (TextUtils.isEmpty(tag.getModule()) && TextUtils.isEmpty(tag.getTag()))) {
                return null;
            }
            // Only the exact string '>' selects the all-above test; any other non-empty operator
            // selects the all-below test.
            if (tag.getOperator().equals(">")) {
                return matchTag(list, tag, true);
            } else {
                return matchTag(list, tag, false);
            }
        }
        return null;
    }

    /**
     * 检查动态添加标签规则是否配置完整
     * 如果有使用记录且配置完整，则直接返回targetTag
     * @param context Context
     * @param tag DynamicTag
     * @return 生效 返回targetTag，没有生效返回null
     */
    public String getTargetTagIfMatched(Context context, DynamicTagList.DynamicTag tag) {
        initDbHelper(context);
        // Unlike getTriggeredTag, nothing is counted here: at least one recent record plus a
        // complete configuration is enough to return targetTag.
        List<AlcHabitCollectBean> list = dbHelper.getRecentBeans(tag.getDays());
        if (list != null && list.size() > 0) {
            /**
             * 如果下列属性没有配置则不重新匹配
             */
            if (TextUtils.isEmpty(tag.getTargetTag())
                    || TextUtils.isEmpty(tag.getOperator())
                    || (TextUtils.isEmpty(tag.getModule()) && TextUtils.isEmpty(tag.getTag()))) {
                return null;
            }
            return tag.getTargetTag();
        }
        return null;
    }
}
