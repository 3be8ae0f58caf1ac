/*
 * Holds the home product list response nested three deep: good_products holds list. Each ListBean
 * has a name, two descriptions, an intro url and a DefaultPhotoBean with a large image string.
 */
package com.velviria.almanac.main.bean;

import java.util.List;

/**
 * 商城接口 ecapi.home.product.list 的返回数据。
 */
public class ShopBean {
    private GoodProductsBean good_products;

    public GoodProductsBean getGood_products() {
        return good_products;
    }

    public static class GoodProductsBean {
        private List<ListBean> list;

        /**
         * Reaching a product means getGood_products().getList(), and either step returns null when
         * the response omits that level.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String one_desc;
            private String intro_url;
            private String goods_desc;
            private DefaultPhotoBean default_photo;

            public String getName() {
                return name;
            }

            public String getOne_desc() {
                return one_desc;
            }

            public String getIntro_url() {
                return intro_url;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            /**
             * The same null rule applies before reading getLarge.
             */
            public DefaultPhotoBean getDefault_photo() {
                return default_photo;
            }

            public static class DefaultPhotoBean {
                private String large;

                public String getLarge() {
                    return large;
                }
            }
        }
    }
}
