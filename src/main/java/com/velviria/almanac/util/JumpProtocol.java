/*
 * Turns a jump request, made of an action type, content and an optional zeri extra, into
 * navigation to a screen. Type 1 names an in-app module, type 2 a web URL, and types 3 and 4 a
 * category looked up in the yi/ji list resource. Type 5 and the module names module_richeng and
 * module_habit report success without opening anything. Each method returns true when the jump was
 * handled. It returns false for null input, a JSON syntax error, an unknown type or module, or a
 * category that matches no list entry.
 */
package com.velviria.almanac.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.voice.VoiceNavigator;
import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.ResourceUtils;

import java.io.Serializable;

import oms.mmc.util.ChineseConverter;

import org.json.JSONObject;

public class JumpProtocol {

    /**
     * The JSON object is turned back into text and parsed by Gson into GotoParams. Only a
     * JsonSyntaxException is caught; it is printed and yields false.
     */
    public static boolean jumpFromJson(Context context, JSONObject json) {

        if (json == null)
            return false;

        String data = json.toString();
        Gson gson = GsonUtils.getGson();
        try {
            return jump(context, gson.fromJson(data, GotoParams.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean jump(Context context, GotoParams jumpParams) {
        if (jumpParams == null) {
            return false;
        }

        // actionType stays 0 when the JSON lacks action_type, which matches no branch and ends in
        // false.
        int type = jumpParams.getActionType();
        String content = jumpParams.getActionContent();
        ZeriExtraModel zeriItemExtra = jumpParams.getZeriItemExtra();

        if (type == 1) {
            if (!TextUtils.isEmpty(content)) {
                // Trimming lets surrounding spaces still match a module name exactly; the match is
                // case-sensitive.
                content = content.trim();
                if (content.equals("module_meiri")) {
                    HomeNavigator.openHomeTabWithParams(context, System.currentTimeMillis(), "key_almanac_fragment", 1);
                    return true;
                } else if (content.equals("module_yijihome")) {
                    AlmanacNavigator.openZeriHome(context);
                    return true;
                } else if (content.equals("module_tianqi")) {
                    WeatherRouter.openDetailDefault(context);
                    return true;
                } else if (content.equals("module_zixun")) {
                    HomeNavigator.openHomeTabAtTime(context, "key_news_fragment", System.currentTimeMillis());
                    return true;
                } else if (content.equals("module_yunshi")) {

                        // This module also records a tracking event, adds a habit tag and
                        // completes mission 9 before opening the page, on every such jump.
                        EventTracker.trackEvent(context, 4);
                        HabitCollectManager.getInstance().addTag(context, "ys2");
                        MissionManager.getInstance(context).completeMission(9);
                        AlmanacNavigator.openEventPage(context, System.currentTimeMillis(), context.getString(R.string.alc_card_title_yunshi));
                        return true;

                } else if (content.equals("module_richeng")) {
                    // module_richeng reports success without opening a screen, and module_habit
                    // below does the same.
                    return true;
                } else if (content.equals("module_zerilist")) {
                    AlmanacNavigator.openZeriMain(context);
                    return true;
                } else if (content.equals("module_huangli")) {
                    HomeNavigator.openAlmanacTabNow(context);
                    return true;
                } else if (content.equals("module_habit")) {
                    return true;
                } else if (content.equals("module_wannianli")) {
                    HomeNavigator.openHomeTabAtTime(context, "key_calendar_fragment", System.currentTimeMillis());
                    return true;
                } else if (content.equals("module_meiriyilan")) {
                    VoiceNavigator.openTodayVoiceAt(context, true, System.currentTimeMillis());
                    return true;
                }
            }
        } else if (type == 2) {
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
                // Only content starting with "http" is opened, which also covers "https"; any
                // other content gives false.
                if (content.startsWith("http")) {
                    WebNavigator.openWebUrlInContext(context, content);
                    return true;
                }
            }
        } else if (type == 3) {
            // A null extra falls through to false at the end, while an extra with an empty title
            // or target returns false at once.
            if (zeriItemExtra != null) {
                if (!TextUtils.isEmpty(zeriItemExtra.getTitle()) && !TextUtils.isEmpty(zeriItemExtra.getTarget())) {

                    // When the title equals the all-categories string resource, the main list
                    // opens whatever the target is.
                    if (ResourceUtils.getString(R.string.alc_zeri_all_fenlei).equals(zeriItemExtra.getTitle())) {
                        AlmanacNavigator.openZeriMain(context);
                        return true;
                    } else {
                        // The target is compared with each list entry as given, in traditional
                        // form and in simplified form, so either script finds the same entry. The
                        // first matching index wins. For example, if the target matches entry 2,
                        // the category gets index 2 and the list's own spelling as shownName.
                        String[] yiJis = ResourceUtils.getStringArray(R.array.almanac_yiji_list);
                        String target = zeriItemExtra.getTarget();
                        String s = ChineseConverter.toTraditional(target);
                        String s1 = ChineseConverter.toSimplified(target);
                        for (int i = 0; i < yiJis.length; i++) {
                            String yiJi = yiJis[i];
                            if (yiJi.equals(target) || yiJi.equals(s) || yiJi.equals(s1)) {
                                // 选中相应类别
                                ZeriType curr = new ZeriType(zeriItemExtra.getTarget(), i, true, i == 13);
                                curr.shownName = yiJis[i];
                                // Type 3 sets isZeri to true and opens the date page; type 4
                                // builds the same object with isZeri false and opens a different
                                // page.
                                curr.isZeri = true;
                                AlmanacNavigator.openZeriDate(context, curr);
                                return true;
                            }
                        }
                    }

                } else {
                    return false;
                }
            }

        } else if (type == 4) {

            if (zeriItemExtra != null) {
                if (!TextUtils.isEmpty(zeriItemExtra.getTitle()) && !TextUtils.isEmpty(zeriItemExtra.getTarget())) {
                    String[] yunJis = ResourceUtils.getStringArray(R.array.almanac_yiji_list);
                    String target = zeriItemExtra.getTarget();
                    String s = ChineseConverter.toTraditional(target);
                    String s1 = ChineseConverter.toSimplified(target);

                    // These two traditional spellings are replaced by their simplified forms
                    // before matching.
                    if (s.equals("旅遊出行")) {
                        s = "旅游出行";
                    } else if (s.equals("理髮")) {
                        s = "理发";
                    }

                    for (int i = 0; i < yunJis.length; i++) {
                        String yunJi = yunJis[i];
                        if (yunJi.equals(target) || yunJi.equals(s) || yunJi.equals(s1)) {
                            // 选中相应类别
                            ZeriType curr = new ZeriType(zeriItemExtra.getTarget(), i, true, i == 13);
                            curr.shownName = yunJis[i];
                            curr.isZeri = false;
                            // The chosen category is passed along with the current time.
                            AlmanacNavigator.openZeShiSpecial(context, curr, System.currentTimeMillis());
                            return true;
                        }
                    }

                } else {
                    return false;
                }
            }
        } else if (type == 5) {
            return true;
        }
        // Reached for an unknown type, an unmatched module name, a non-http URL, empty content, a
        // null extra, or a target found in no list entry.
        return false;
    }

    /**
     * Gson-mapped holder of a jump request; the setters let code build one and call jump without
     * going through JSON.
     */
    public static class GotoParams implements Serializable {
        /**
         * A fixed serialVersionUID keeps Java serialization of this class independent of the
         * compiler-computed id.
         */
        private static final long serialVersionUID = 6610050539942017740L;

        /**
         * SerializedName maps the JSON key to this field. Expose takes effect only with a Gson
         * built to exclude fields that lack the annotation.
         */
        @Expose(serialize = true, deserialize = true)
        @SerializedName(value = "action_type")
        private int actionType;

        @Expose(serialize = true, deserialize = true)
        @SerializedName(value = "action_content")
        private String actionContent;

        @Expose(serialize = true, deserialize = true)
        @SerializedName(value = "zeri_extra")
        private ZeriExtraModel zeriItemExtra;

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getActionContent() {
            return actionContent;
        }

        public void setActionContent(String actionContent) {
            this.actionContent = actionContent;
        }

        public ZeriExtraModel getZeriItemExtra() {
            return zeriItemExtra;
        }

        public void setZeriItemExtra(ZeriExtraModel zeriItemExtra) {
            this.zeriItemExtra = zeriItemExtra;
        }
    }

}
