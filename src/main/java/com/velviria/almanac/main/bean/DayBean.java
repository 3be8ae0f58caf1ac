/*
 * Holds the daily word response: a WordBean with title, content, two word strings and three
 * ImagesBean slots. Each slot describes one image with its title, author, counts and goods link.
 * Every level implements Serializable because serializing a DayBean also serializes its fields. A
 * nested type that was not Serializable would make that fail with NotSerializableException.
 */
package com.velviria.almanac.main.bean;

import java.io.Serializable;

/**
 * 商城接口 ecapi.word.day 的返回数据。
 */
public class DayBean implements Serializable {
    private WordBean word;

    public WordBean getWord() {
        return word;
    }

    /**
     * The fields are private with getters only, so a WordBean read from the response is never
     * changed through this class.
     */
    public static class WordBean implements Serializable {
        private String title;
        private String content;
        private String first_word;
        private String second_word;
        /**
         * Three fixed slots instead of a list; any of them is null when the response omits it.
         */
        private ImagesBean first_images;
        private ImagesBean second_images;
        private ImagesBean third_images;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFirst_word() {
            return first_word;
        }

        public String getSecond_word() {
            return second_word;
        }

        public ImagesBean getFirst_images() {
            return first_images;
        }

        public ImagesBean getSecond_images() {
            return second_images;
        }

        public ImagesBean getThird_images() {
            return third_images;
        }

        public static class ImagesBean implements Serializable {
            /**
             * Ids are strings here, while share_count and comments_count are ints that read 0 when
             * absent.
             */
            private String word_image_id;
            private String large;
            private String title;
            private String eng_title;
            private String description;
            private String author_id;
            private String author_name;
            private String author_avatar;
            private int share_count;
            private int comments_count;
            private String goods_link;

            public String getWord_image_id() {
                return word_image_id;
            }

            public String getLarge() {
                return large;
            }

            public String getTitle() {
                return title;
            }

            public String getEng_title() {
                return eng_title;
            }

            public String getDescription() {
                return description;
            }

            public String getAuthor_id() {
                return author_id;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public String getAuthor_avatar() {
                return author_avatar;
            }

            public int getShare_count() {
                return share_count;
            }

            public int getComments_count() {
                return comments_count;
            }

            public String getGoods_link() {
                return goods_link;
            }
        }
    }
}
