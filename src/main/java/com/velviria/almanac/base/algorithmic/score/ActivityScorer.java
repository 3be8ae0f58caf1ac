/*
 * Scores how suitable a day is for a named activity, using an AlmanacData's yi/ji text and three
 * numeric indexes. scoreFor returns -2 for any day whose yi text holds one of the listed
 * blanket-warning phrases. Otherwise baseScore adds 0 or 10 from each of scoreXingshen,
 * scoreJianchu and scoreXingxiu, then a yi match adds 10 or a ji match subtracts 20. Activity
 * names are compared as exact strings, in both simplified and traditional spelling where these
 * differ.
 */
package com.velviria.almanac.base.algorithmic.score;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/**
 * 日期活动评分
 */
public class ActivityScorer {

    public static int scoreFor(AlmanacData d, String activity) {
        // toString is called on yidata and jidata, so both must be non-null; all checks below are
        // substring searches over that text.
        String yi = d.yidata.toString();
        String ji = d.jidata.toString();
        // Each warning phrase appears in simplified and traditional form, and a match anywhere in
        // the yi text marks the whole day.
        boolean depr = yi.contains("诸事不利")
                || yi.contains("諸事不利")
                || yi.contains("日值四废")
                || yi.contains("日值四廢")
                || yi.contains("大事不宜")
                || yi.contains("大事不宜")
                || yi.contains("日值上朔")
                || yi.contains("日值上朔")
                || yi.contains("大事勿用")
                || yi.contains("大事勿用")
                || yi.contains("日值月破")
                || yi.contains("日值月破")
                || yi.contains("诸事不宜")
                || yi.contains("諸事不宜")
                || yi.contains("日值四离")
                || yi.contains("日值四離")
                || yi.contains("日值四绝")
                || yi.contains("日值四絕")
                || yi.contains("余事勿取")
                || yi.contains("餘事勿取")
                || yi.contains("日值岁破")
                || yi.contains("日值歲破");

        if (depr) {
            // -2 is not a multiple of 10, so it never equals a normal score, which moves in steps
            // of 10 between -20 and 40.
            return -2;
        } else {
            // Example: three indexes worth 10 each give 30; a yi match then returns 40 at once,
            // and a ji match with no yi match gives 10.
            int score = baseScore(d, activity);
            if (!TextUtils.isEmpty(yi)) {
                // For "装修", yi is searched for "修饰垣墙" or its traditional form rather than for the
                // activity name; if neither is found, control falls through to the ji check, which
                // does use "装修" itself.
                if ("装修".equals(activity)) {
                    if (yi.contains("修饰垣墙") || yi.contains("修飾垣牆")) {
                        score += 10;
                        return score;
                    }
                } else if (yi.contains(activity)) {
                    // A yi match returns at once, so the ji penalty is never applied to the same
                    // day.
                    score += 10;
                    return score;
                }
            }
            if (!TextUtils.isEmpty(ji) && ji.contains(activity)) {
                // The ji penalty is twice the yi bonus: with a base of 0 the result is -20.
                score -= 20;
            }
            return score;
        }
    }


    /**
     * Each component returns 0 or 10, so the base is 0, 10, 20 or 30.
     */
    public static int baseScore(AlmanacData d, String activity) {
        return 0
                + scoreXingshen(d, activity)
                + scoreJianchu(d, activity)
                + scoreXingxiu(d, activity);
    }

    /**
     * Index values are treated as plain numbers from AlmanacData.xingxiu; any value not listed
     * scores 0.
     */
    private static int scoreXingxiu(AlmanacData d, String activity) {
        switch (d.xingxiu) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 25:
            case 27:
                return 10;
            // Value 20 gives 10 unless the activity is one of the burial, marriage, "安床" or
            // betrothal names listed, which get 0.
            case 20:
                if (activity.equals("安葬")
                        || activity.equals("安葬")
                        || activity.equals("结婚")
                        || activity.equals("結婚")
                        || activity.equals("安床")
                        || activity.equals("安床")
                        || activity.equals("合婚订婚")
                        || activity.equals("合婚訂婚")
                        || activity.equals("商定亲事")
                        || activity.equals("商定親事")
                        ) {
                    return 0;
                }
                return 10;
            // Value 0 gives 10 to every activity except "安葬".
            case 0:
                if (activity.equals("安葬")
                        || activity.equals("安葬")) {
                    return 0;
                }
                return 10;
            // These values add nothing, the same as the default.
            case 1:
            case 2:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 17:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Mixes fixed scores with per-activity exceptions: most exception lists give 0 to the listed
     * activities and 10 to the rest, but case 6 works the other way round.
     */
    private static int scoreJianchu(AlmanacData d, String activity) {
        switch (d.jianchu) {
            // Values 8, 3 and 9 always give 10; values 4 and 7 always give 0.
            case 8:
            case 3:
            case 9:
                return 10;
            case 4:
            case 7:
                return 0;
            // Value 5 withholds the 10 only from moving and travel.
            case 5:
                if (activity.equals("搬家")
                        || activity.equals("搬家")
                        || activity.equals("旅游出行")
                        || activity.equals("旅遊出行")) {
                    return 0;
                }
                return 10;
            case 6:
                // Only "求医治病" is rewarded here; every other activity gets 0.
                if (activity.equals("求医治病")
                        || activity.equals("求醫治病")) {
                    return 10;
                }
                return 0;
            // Value 2 withholds the 10 from the seven listed activities, "安葬" among them.
            case 2:
                if (activity.equals("安葬")
                        || activity.equals("安葬")
                        || activity.equals("基层视察")
                        || activity.equals("基層視察")
                        || activity.equals("策划提案")
                        || activity.equals("策劃提案")
                        || activity.equals("任职表彰")
                        || activity.equals("任職表彰")
                        || activity.equals("求医治病")
                        || activity.equals("求醫治病")
                        || activity.equals("除虫")
                        || activity.equals("除蟲")
                        || activity.equals("栽种")
                        || activity.equals("栽種")) {
                    return 0;
                }
                return 10;
            // Value 10 withholds the 10 only from "安葬".
            case 10:
                if (activity.equals("安葬")
                        || activity.equals("安葬")) {
                    return 0;
                }
                return 10;
            // Value 11 withholds the 10 from medical treatment and the listed trade, contract and
            // office activities.
            case 11:
                if (activity.equals("求医治病")
                        || activity.equals("求醫治病")
                        || activity.equals("开市") || activity.equals("開市")
                        || activity.equals("交易") || activity.equals("交易")
                        || activity.equals("纳财") || activity.equals("納財")
                        || activity.equals("出货") || activity.equals("出貨")
                        || activity.equals("签订合同") || activity.equals("簽訂合同")
                        || activity.equals("调职上任") || activity.equals("調職上任")
                        || activity.equals("基层视察") || activity.equals("基層視察")
                        || activity.equals("策划提案") || activity.equals("策劃提案")
                        || activity.equals("任职表彰") || activity.equals("任職表彰")
                        || activity.equals("契约买卖") || activity.equals("契約買賣")
                        || activity.equals("取粮出货") || activity.equals("取糧出貨")
                        ) {
                    return 0;
                }
                return 10;
            // Value 0 withholds the 10 from "动土", "破土" and "取粮出货".
            case 0:
                if (activity.equals("动土")
                        || activity.equals("動土")
                        || activity.equals("破土")
                        || activity.equals("破土")
                        || activity.equals("取粮出货")
                        || activity.equals("取糧出貨")) {
                    return 0;
                }
                return 10;
            // This list also contains "装修" as a name of its own, so that activity scores 0 here
            // even though scoreFor looks it up in yi under another phrase.
            case 1:
                if (activity.equals("搬家") || activity.equals("搬家")
                        || activity.equals("买房") || activity.equals("買房")
                        || activity.equals("动土") || activity.equals("動土")
                        || activity.equals("破土") || activity.equals("破土")
                        || activity.equals("竖柱上梁") || activity.equals("豎柱上樑")
                        || activity.equals("修饰垣墙") || activity.equals("修飾垣牆")
                        || activity.equals("装修") || activity.equals("裝修")
                        || activity.equals("修理仓库") || activity.equals("修理倉庫")
                        || activity.equals("破屋坏垣") || activity.equals("破屋壞垣")
                        || activity.equals("平治道涂") || activity.equals("平治道塗")
                        || activity.equals("掘井") || activity.equals("掘井")
                        || activity.equals("鼓铸") || activity.equals("鼓鑄")
                        || activity.equals("筑堤") || activity.equals("築堤")
                        || activity.equals("开市") || activity.equals("開市")
                        || activity.equals("交易") || activity.equals("交易")
                        || activity.equals("纳财") || activity.equals("納財")
                        || activity.equals("出货") || activity.equals("出貨")
                        || activity.equals("签订合同") || activity.equals("簽訂合同")
                        || activity.equals("调职上任") || activity.equals("調職上任")
                        || activity.equals("基层视察") || activity.equals("基層視察")
                        || activity.equals("策划提案") || activity.equals("策劃提案")
                        || activity.equals("任职表彰") || activity.equals("任職表彰")
                        || activity.equals("契约买卖") || activity.equals("契約買賣")
                        || activity.equals("取粮出货") || activity.equals("取糧出貨")
                        ) {
                    return 0;
                }
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Six values give 10 for any activity; value 6 gives 10 only to the listed ritual and ceremony
     * activities; all other values give 0.
     */
    private static int scoreXingshen(AlmanacData d, String activity) {
        switch (d.xingshen) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 7:
            case 9:
                return 10;
            case 6:
                // Example: with xingshen 6, "祭祀" scores 10 here while "搬家" scores 0.
                if (activity.equals("打猎")
                        || activity.equals("打獵")
                        || activity.equals("祭祀")
                        || activity.equals("祭祀")
                        || activity.equals("沐浴")
                        || activity.equals("沐浴")
                        || activity.equals("祈福")
                        || activity.equals("祈福")
                        || activity.equals("安葬")
                        || activity.equals("安葬")
                        || activity.equals("就职典礼")
                        || activity.equals("就職典禮")
                        || activity.equals("拜神求子")
                        || activity.equals("拜神求子")
                        || activity.equals("启攒")
                        || activity.equals("啟攢")
                        || activity.equals("冠带")
                        || activity.equals("冠帶")
                        ) {
                    return 10;
                }
                return 0;
            default:
                return 0;
        }
    }
}
