/*
 * Holds one artist response: an AuthorBean with name, avatar, description and background image,
 * and a list of ImagesBean items with chi_title, description and path. All members are read-only
 * getters over private fields, so values arrive only through reflective filling.
 */
package com.velviria.almanac.main.bean;

import java.util.List;

/**
 * 商城接口 ecapi.word.images.list 的返回数据。
 */
public class ArtistBean {
    private AuthorBean author;
    private List<ImagesBean> images;

    public AuthorBean getAuthor() {
        return author;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class AuthorBean {
        private String name;
        private String avatar;
        private String author_desc;
        private String author_back_image;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAuthor_desc() {
            return author_desc;
        }

        public String getAuthor_back_image() {
            return author_back_image;
        }
    }

    /**
     * A separate type from DayBean's nested ImagesBean despite the shared name.
     */
    public static class ImagesBean {
        private String chi_title;
        private String description;
        private String path;

        public String getChi_title() {
            return chi_title;
        }

        public String getDescription() {
            return description;
        }

        public String getPath() {
            return path;
        }
    }
}
