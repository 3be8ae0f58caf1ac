/*
 * Holds the shop backend's endpoint URLs and sends each call through OkGo, passing the response
 * straight to the caller's callback. Every method returns at once, and its result arrives
 * asynchronously. The sandbox flag picks between two hosts: one serves API endpoints called by GET
 * or POST with parameters, and the other serves H5 page URLs that are only exposed as constants.
 * Some reads set an OkGo cache mode and a cache lifetime so that repeated calls can be answered
 * from the cache.
 */
package com.velviria.almanac.main.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.JsonCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.velviria.almanac.main.bean.ArticleBean;
import com.velviria.almanac.main.bean.ArtistBean;
import com.velviria.almanac.main.bean.CouponBean;

/**
 * 商城接口
 */
public class ShopApi {
    /**
     * This flag is read only while the two base URLs below are initialized, once at class load, so
     * assigning it later leaves every URL unchanged.
     */
    public static boolean sandbox = false;

    private final static String apiBaseUrl = sandbox ? "http://sandbox-api.shop.example" : "https://api.shop.example";
    private final static String h5BaseUrl = sandbox ? "http://sandbox-h5.shop.example" : "https://h5.shop.example";

    /**
     * All API endpoints share the /v2/ecapi. prefix and differ only in the dotted method name.
     */
    public final static String wordDayUrl = apiBaseUrl + "/v2/ecapi.word.day";
    public final static String wordCommentsListUrl = apiBaseUrl + "/v2/ecapi.word.comments.list";
    public final static String couponCreateUrl = apiBaseUrl + "/v2/ecapi.coupon.create";
    public final static String couponListUrl = apiBaseUrl + "/v2/ecapi.coupon.list";
    public final static String articleListUrl = apiBaseUrl + "/v2/ecapi.article.list";
    public final static String articleContentUrl = apiBaseUrl + "/v2/ecapi.article.content";
    public final static String articleWatchUrl = apiBaseUrl + "/v2/ecapi.article.watch";
    public final static String articleLikeUrl = apiBaseUrl + "/v2/ecapi.article.like";
    public final static String wordCommentsAddUrl = apiBaseUrl + "/v2/ecapi.word.comments.add";
    public final static String wordShareUrl = apiBaseUrl + "/v2/ecapi.word.share";
    public final static String wordImagesListUrl = apiBaseUrl + "/v2/ecapi.word.images.list";
    public final static String wordTermsUrl = apiBaseUrl + "/v2/ecapi.word.terms";
    public final static String homeProductListUrl = apiBaseUrl + "/v2/ecapi.home.product.list";

    /**
     * These H5 page addresses are never requested in this class; they are public so callers can
     * open them.
     */
    public final static String orderStatus0Url = h5BaseUrl + "/order/0";
    public final static String orderStatus1Url = h5BaseUrl + "/order/1";
    public final static String orderStatus2Url = h5BaseUrl + "/order/2";
    public final static String orderStatus10Url = h5BaseUrl + "/order/10";
    public final static String cartUrl = h5BaseUrl + "/cart/1";
    public final static String addressManageUrl = h5BaseUrl + "/addressManage";
    public final static String couponListV2Url = h5BaseUrl + "/couponListV2";
    public final static String distributionSignupUrl = h5BaseUrl + "/distributionSignup";
    public final static String distributionPartnerUrl = h5BaseUrl + "/distributionPartner";
    public final static String becomePartnerUrl = h5BaseUrl + "/becomePartner";
    public final static String distributionWithdrawUrl = h5BaseUrl + "/distributionWithdraw";

    /**
     * 获取每日一词
     */
    public static void loadWordDay(Context context, CacheMode cacheMode, StringCallback listener) {
        GetRequest getRequest = OkGo.get(wordDayUrl);
        // cacheTime is in milliseconds, so 3600000 keeps a cached response for one hour. The
        // caller chooses the cache mode, for example to force a refresh.
        getRequest.cacheTime(3600000).cacheMode(cacheMode).execute(listener);
    }

    /**
     * 获取术语(词典)
     */
    public static void loadWordTerms(Context context, StringCallback listener) {
        GetRequest getRequest = OkGo.get(wordTermsUrl);
        // Always uses LING_JI_CACHE with the same one-hour lifetime, while loadWordDay lets the
        // caller choose the mode.
        getRequest.cacheTime(3600000).cacheMode(CacheMode.LING_JI_CACHE).execute(listener);
    }

    /**
     * 首页产品流
     *
     * @param page     页码
     */
    public static void loadHomeProducts(Context context, int page, final StringCallback listener) {
        GetRequest getRequest = OkGo.get(homeProductListUrl);
        // IF_NONE_CACHE_REQUEST answers from the cache when an entry exists and requests only
        // otherwise. The page size is fixed at 10 through pre_page, and page is sent unchecked.
        getRequest.cacheTime(3600000).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params("page", page)
                .params("pre_page", 10)
                .execute(listener);
    }

    /**
     * 每日一词评论
     */
    public static void postWordComment(Context context, String comment, String wordImageId, String userId, StringCallback listener) {
        PostRequest postRequest = OkGo.post(wordCommentsAddUrl);
        // Sent as POST parameters with no cache mode, so each call submits a new request.
        postRequest.params("comment", comment)
                .params("word_image_id", wordImageId)
                .params("user_id", userId)
                .execute(listener);
    }

    /**
     * 每日一词评论列表
     *
     * @param id       词语id
     */
    public static void loadWordComments(Context context, String id, JsonCallback listener) {
        GetRequest getRequest = OkGo.get(wordCommentsListUrl);
        // The result is parsed by whatever raw JsonCallback the caller passes, and no cache
        // settings are applied.
        getRequest.params("id", id)
                .execute(listener);
    }


    /**
     * 加载每日每一词图片
     * 还有一个id参数，请求的是哪个词语的图片
     *
     * @param id       词语id
     */
    public static void loadWordImages(Context context, String id, JsonCallback<ArtistBean> listener) {
        GetRequest getRequest = OkGo.get(wordImagesListUrl);
        // 2 * 3600000 ms gives a two-hour cache lifetime for the images of one word id.
        getRequest.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(2 * 3600000)
                .params("id", id)
                .execute(listener);
    }

    /**
     * 每日一词分享
     *
     * @param id       词语id
     */
    public static void shareWord(Context context, String id, StringCallback listener) {
        GetRequest getRequest = OkGo.get(wordShareUrl);
        getRequest.params("id", id)
                .execute(listener);
    }

    /**
     * 创建优惠券
     */
    public static void createCoupon(Context context, String userId, StringCallback listener) {
        GetRequest getRequest = OkGo.get(couponCreateUrl);
        // 365L * 24 * 3600000 = 31,536,000,000 ms, about a year. The L suffix makes this a long
        // product, because as an int it would pass Integer.MAX_VALUE (2,147,483,647) and wrap.
        // With IF_NONE_CACHE_REQUEST, a repeat call that finds a cached entry within that time is
        // answered from the cache and not sent again.
        getRequest.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(365L * 24 * 3600000).params("user_id", userId)
                .execute(listener);
    }

    /**
     * 拉取优惠券列表
     */
    public static void loadCoupons(Context context, String userId, JsonCallback<CouponBean> listener) {
        GetRequest getRequest = OkGo.get(couponListUrl);
        // No cache mode is set, so each call asks for the user's current coupon list.
        getRequest.params("user_id", userId)
                .execute(listener);
    }

    /**
     * 拉取美好文章列表
     *
     * @param page     页码
     */
    public static void loadArticles(Context context, int page, String userId, JsonCallback<ArticleBean> listener) {
        GetRequest getRequest = OkGo.get(articleListUrl);
        // Unlike loadHomeProducts, no page-size parameter is sent here, only the page and the user
        // id.
        getRequest.params("page", page).params("user_id", userId)
                .execute(listener);
    }

    /**
     * 拉取美好文章内容
     *
     * @param articleId 文章id
     */
    public static void loadArticleContent(Context context, int articleId, StringCallback listener) {
        GetRequest getRequest = OkGo.get(articleContentUrl);
        // 15 * 60000 ms caches an article's content for fifteen minutes.
        getRequest.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime(15 * 60000)
                .params("id", articleId)
                .execute(listener);
    }

    /**
     * 美好文章记录用户浏览
     *
     * @param articleId 文章id
     */
    public static void watchArticle(Context context, int articleId, StringCallback listener) {
        GetRequest getRequest = OkGo.get(articleWatchUrl);
        // No cache mode is set, so every call sends a view record for the article.
        getRequest.params("id", articleId)
                .execute(listener);
    }

    /**
     * 美好文章点赞记录
     */
    public static void likeArticle(Context context, int articleId, String userId, StringCallback listener) {
        GetRequest getRequest = OkGo.get(articleLikeUrl);
        // The like is sent as a GET with user_id and the article id, with no caching.
        getRequest.params("user_id", userId)
                .params("id", articleId)
                .execute(listener);
    }
}
