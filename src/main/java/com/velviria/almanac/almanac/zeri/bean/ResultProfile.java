/*
 * Serializable holder for two parsed profile entries, male and female, each with a Bazi, a zodiac
 * string and a life string.
 */
package com.velviria.almanac.almanac.zeri.bean;

import java.io.Serializable;

public class ResultProfile implements Serializable {
    public Item male;
    public Item female;

    public static class Item implements Serializable {
        public Bazi bazi;
        public String zodiac;
        public String life;

        @Override
        public String toString() {
            return "Item{" +
                    "bazi=" + bazi +
                    ", zodiac='" + zodiac + '\'' +
                    ", life='" + life + '\'' +
                    '}';
        }
    }

    public static class Bazi implements Serializable {
        public String d;
        public String y;
        public String m;
        public String h;

        /**
         * Joins y, m, d and h in that order with single spaces, so parts "a", "b", "c", "d" give
         * "a b c d"; a null part prints as the text null.
         */
        public String getString() {
            return y + " " + m + " " + d + " " + h;
        }

        @Override
        public String toString() {
            return "Bazi{" +
                    "d='" + d + y + m + h + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ResultProfile{" +
                "female=" + female +
                ", male=" + male +
                '}';
    }
}
