/*
 * Gson model for the response that AlmanacApi.fetchYunshi parses. The top-level object holds a
 * today block, a self block, and two blocks that each wrap a today object with dec and fang_wei
 * text. @SerializedName maps each snake_case JSON key to a camel-case field. Every nested class is
 * a static, Serializable bean with plain getters and setters, so the whole tree can be serialized
 * as one object. Gson leaves any field whose key is absent as null, lists included, so readers
 * must check before use.
 */
package com.velviria.almanac.almanac.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 个人运势新版(总运势、求财、桃花)
 */
public class YunshiNewModel implements Serializable {

    /**
     * Java serialization compares this value when reading an object back. Changing it makes
     * earlier written instances fail with InvalidClassException, while adding fields under the
     * same value keeps them readable.
     */
    private static final long serialVersionUID = -8202294759772610181L;

    /**
     * At the top level the key "today" names this object. Inside TodayBean the same key holds a
     * list of strings; the two are separate fields of different types.
     */
    @Expose
    @SerializedName(value = "today")
    private TodayBean today;
    @Expose
    @SerializedName(value = "self")
    private SelfBean self;

    @SerializedName(value = "cai_shen")
    private CaiShenBean caiShen;

    @SerializedName(value = "tao_hua")
    private TaoHuaBean taoHua;

    public TodayBean getToday() {
        return today;
    }

    public void setToday(TodayBean today) {
        this.today = today;
    }

    public SelfBean getSelf() {
        return self;
    }

    public void setSelf(SelfBean self) {
        this.self = self;
    }

    public CaiShenBean getCaiShen() {
        return caiShen;
    }

    public void setCaiShen(CaiShenBean caiShen) {
        this.caiShen = caiShen;
    }

    public TaoHuaBean getTaoHua() {
        return taoHua;
    }

    public void setTaoHua(TaoHuaBean taoHua) {
        this.taoHua = taoHua;
    }

    /**
     * Holds only a today block. Its shape is identical to CaiShenBean's, but each parent has its
     * own nested class, so one block's fields can change without touching the other's.
     */
    public static class TaoHuaBean implements Serializable {

        /**
         * Each nested class declares its own serialVersionUID, because serialization checks every
         * class in the object tree separately.
         */
        private static final long serialVersionUID = -2029462837133667641L;

        @Expose
        @SerializedName(value = "today")
        private TodayBeanXX today;

        public TodayBeanXX getToday() {
            return today;
        }

        public void setToday(TodayBeanXX today) {
            this.today = today;
        }

        /**
         * Same two string fields as TodayBeanX, read from the keys dec and fang_wei.
         */
        public static class TodayBeanXX implements Serializable {

            private static final long serialVersionUID = -5581238645155586181L;

            @Expose
            @SerializedName(value = "dec")
            private String dec;
            @Expose
            @SerializedName(value = "fang_wei")
            private String fangWei;

            /**
             * Returns the raw server text; nothing here checks or formats it.
             */
            public String getFangWei() {
                return fangWei;
            }

            public void setFangWei(String fangWei) {
                this.fangWei = fangWei;
            }

            public String getDec() {
                return dec;
            }

            public void setDec(String dec) {
                this.dec = dec;
            }
        }
    }

    public static class CaiShenBean implements Serializable {

        private static final long serialVersionUID = 231707140677598031L;

        @Expose
        @SerializedName(value = "today")
        private TodayBeanX today;

        public TodayBeanX getToday() {
            return today;
        }

        public void setToday(TodayBeanX today) {
            this.today = today;
        }

        /**
         * Kept as a separate type from TodayBeanXX even though the fields match, so the two JSON
         * blocks stay independent.
         */
        public static class TodayBeanX implements Serializable {

            private static final long serialVersionUID = 2287122709037050054L;

            @Expose
            @SerializedName(value = "dec")
            private String dec;
            @Expose
            @SerializedName(value = "fang_wei")
            private String fangWei;

            public String getFangWei() {
                return fangWei;
            }

            public void setFangWei(String fangWei) {
                this.fangWei = fangWei;
            }

            public String getDec() {
                return dec;
            }

            public void setDec(String dec) {
                this.dec = dec;
            }
        }
    }

    /**
     * gender is stored as the server's string here, while fetchYunshi takes an int code and sends
     * "female" or "male". solar and lunar are kept as server-formatted text, and no date parsing
     * happens in this model.
     */
    public static class SelfBean implements Serializable {

        private static final long serialVersionUID = -6078555611305591891L;

        @Expose
        @SerializedName(value = "xi_yong_shen")
        private String xiYongShen;
        @Expose
        @SerializedName(value = "name")
        private String name;
        @Expose
        @SerializedName(value = "gender")
        private String gender;
        @Expose
        @SerializedName(value = "solar")
        private String solar;
        @Expose
        @SerializedName(value = "lunar")
        private String lunar;

        public String getXiYongShen() {
            return xiYongShen;
        }

        public void setXiYongShen(String xiYongShen) {
            this.xiYongShen = xiYongShen;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLunar() {
            return lunar;
        }

        public void setLunar(String lunar) {
            this.lunar = lunar;
        }

        public String getSolar() {
            return solar;
        }

        public void setSolar(String solar) {
            this.solar = solar;
        }
    }

    /**
     * Today's block. Its scores, labels and advice lists are all read from the response as-is.
     */
    public static class TodayBean implements Serializable {

        private static final long serialVersionUID = -6034122490361330231L;

        @Expose
        @SerializedName(value = "date")
        private String date;
        @Expose
        @SerializedName(value = "ri_gan")
        private String riGan;
        /**
         * Every score is a String, not a number. Gson's string adapter accepts either a JSON
         * number or a JSON string here, so a caller that computes with a score must parse it and
         * deal with text that is not numeric.
         */
        @Expose
        @SerializedName(value = "score_today")
        private String scoreToday;
        @Expose
        @SerializedName(value = "score_career")
        private String scoreCareer;
        @Expose
        @SerializedName(value = "score_emotion")
        private String scoreEmotion;
        @Expose
        @SerializedName(value = "score_wealth")
        private String scoreWealth;
        @Expose
        @SerializedName(value = "zhen_yan")
        private String zhenYan;
        @Expose
        @SerializedName(value = "xing_yun")
        private String xingYun;
        @Expose
        @SerializedName(value = "phase_type")
        private String phaseType;
        @Expose
        @SerializedName(value = "phase_degree")
        private String phaseDegree;
        /**
         * food, color and num each have a matching _content field. All six are independent
         * strings, and nothing here keeps a pair consistent.
         */
        @Expose
        @SerializedName(value = "food")
        private String food;
        @Expose
        @SerializedName(value = "food_content")
        private String foodContent;
        @Expose
        @SerializedName(value = "color")
        private String color;
        @Expose
        @SerializedName(value = "color_content")
        private String colorContent;
        @Expose
        @SerializedName(value = "num")
        private String num;
        @Expose
        @SerializedName(value = "num_content")
        private String numContent;
        /**
         * Gson does not create empty lists, so these four list fields stay null when their key is
         * missing from the response.
         */
        @Expose
        @SerializedName(value = "today")
        private List<String> today;
        @Expose
        @SerializedName(value = "career")
        private List<String> career;
        @Expose
        @SerializedName(value = "wealth")
        private List<String> wealth;
        @Expose
        @SerializedName(value = "emotion")
        private List<String> emotion;

        @Expose
        @SerializedName(value = "commentary")
        private String commentary;

        public String getScoreEmotion() {
            return scoreEmotion;
        }

        public void setScoreEmotion(String scoreEmotion) {
            this.scoreEmotion = scoreEmotion;
        }

        public String getXingYun() {
            return xingYun;
        }

        public void setXingYun(String xingYun) {
            this.xingYun = xingYun;
        }

        public String getScoreCareer() {
            return scoreCareer;
        }

        public void setScoreCareer(String scoreCareer) {
            this.scoreCareer = scoreCareer;
        }

        public String getScoreToday() {
            return scoreToday;
        }

        public void setScoreToday(String scoreToday) {
            this.scoreToday = scoreToday;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPhaseType() {
            return phaseType;
        }

        public void setPhaseType(String phaseType) {
            this.phaseType = phaseType;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCommentary() {
            return commentary;
        }

        public void setCommentary(String commentary) {
            this.commentary = commentary;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getFood() {
            return food;
        }

        public void setFood(String food) {
            this.food = food;
        }

        public String getRiGan() {
            return riGan;
        }

        public void setRiGan(String riGan) {
            this.riGan = riGan;
        }

        public String getNumContent() {
            return numContent;
        }

        public void setNumContent(String numContent) {
            this.numContent = numContent;
        }

        public String getFoodContent() {
            return foodContent;
        }

        public void setFoodContent(String foodContent) {
            this.foodContent = foodContent;
        }

        public String getPhaseDegree() {
            return phaseDegree;
        }

        public void setPhaseDegree(String phaseDegree) {
            this.phaseDegree = phaseDegree;
        }

        public String getColorContent() {
            return colorContent;
        }

        public void setColorContent(String colorContent) {
            this.colorContent = colorContent;
        }

        public String getScoreWealth() {
            return scoreWealth;
        }

        public void setScoreWealth(String scoreWealth) {
            this.scoreWealth = scoreWealth;
        }

        public String getZhenYan() {
            return zhenYan;
        }

        public void setZhenYan(String zhenYan) {
            this.zhenYan = zhenYan;
        }

        /**
         * Returns the list held by this bean, not a copy, so a caller that edits it changes the
         * model itself.
         */
        public List<String> getCareer() {
            return career;
        }

        public void setCareer(List<String> career) {
            this.career = career;
        }

        public List<String> getToday() {
            return today;
        }

        /**
         * Stores the given reference as-is; passing null clears it, and getToday then returns
         * null.
         */
        public void setToday(List<String> today) {
            this.today = today;
        }

        public List<String> getEmotion() {
            return emotion;
        }

        public void setEmotion(List<String> emotion) {
            this.emotion = emotion;
        }

        /**
         * Like the other list getters, this hands out the stored reference, which may be null when
         * the response omits "wealth".
         */
        public List<String> getWealth() {
            return wealth;
        }

        public void setWealth(List<String> wealth) {
            this.wealth = wealth;
        }
    }
}
