/*
 * Holds a solar term response: TermsBean carries content, a url and an ImagesBean with one large
 * image string.
 */
package com.velviria.almanac.main.bean;

/**
 * 商城接口 ecapi.word.terms 的返回数据。
 */
public class JieQiBean {
    private TermsBean terms;

    public TermsBean getTerms() {
        return terms;
    }

    public static class TermsBean {
        private String content;
        private String url;
        private ImagesBean images;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Null when the response has no images object, so callers check before calling getLarge.
         */
        public ImagesBean getImages() {
            return images;
        }

        public static class ImagesBean {
            private String large;

            public String getLarge() {
                return large;
            }
        }
    }
}
