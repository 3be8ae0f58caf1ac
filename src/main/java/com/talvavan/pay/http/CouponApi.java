/*
 * Sends GET requests to the pay service. Each URL is the fixed HTTPS host plus a path, and each
 * request carries the headers from getHeaders built for that same path. Requests are tagged with
 * the caller's tag so the caller can cancel them through OkGo, as PayActivity does in onDestroy.
 * Each reply is parsed by taking its data member and mapping it with the shared JsonHelper Gson.
 * The callback then receives the parsed value, or null when the request fails or the body doesn't
 * parse.
 */
package com.talvavan.pay.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.util.JsonHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Requests of the pay service (coupons, one-key login token exchange).
 */
public class CouponApi {
    private static final String HOST = "api.pay.example";

    public static String getHost() {
        return HOST;
    }

    /**
     * The path must begin with a slash, because it is joined to the host without a separator.
     */
    public static String getUrl(String path) {
        return "https://" + HOST + path;
    }

    /** Headers every pay-service request carries: the date and the request line it was made for. */
    public static HttpHeaders getHeaders(String host, String method, String path) {
        // The US locale keeps day and month names in English whatever the device locale is. The
        // GMT zone makes the clock value match the literal GMT suffix.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        HttpHeaders headers = new HttpHeaders();
        headers.put("Date", format.format(new Date()));
        // The host is given without a scheme. For example fetchCoupons sends "GET " + host +
        // "/api/v1/coupons".
        headers.put("X-Request-Line", method + " " + host + path);
        return headers;
    }

    /** The order with this id: {"data": order}. The callback gets null when the request or the reply fails. */
    public static void fetchOrder(Context context, Object tag, String appId, String orderId,
                                  final ResultCallback<PayOrderModel> callback) {
        // The orderId is put into the path unencoded.
        String path = "/api/v1/orders/" + orderId;
        OkGo.<String>get(getUrl(path)).tag(tag)
                .headers(getHeaders(HOST, "GET", path))
                .params("app_id", appId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        PayOrderModel order = null;
                        // A non-JSON body, a missing data member or a data value that is not an
                        // object all raise an exception here. In each case order stays null.
                        try {
                            String data = new JSONObject(response.body()).getJSONObject("data").toString();
                            order = JsonHelper.getInstance().fromJson(data, PayOrderModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The callback is called exactly once, both on success and after a parse
                        // failure.
                        callback.onResult(order);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        callback.onResult(null);
                    }
                });
    }

    /**
     * The usable coupons of a user: {"data": [coupon, ...]}. The callback gets null when the
     * request or the reply fails.
     */
    public static void fetchCoupons(Context context, Object tag, String userId, String appId, String rule,
                                    String extend, String extend2, final ResultCallback<List<CouponModel>> callback) {
        String path = "/api/v1/coupons";
        // All five query values are passed to OkGo as given.
        OkGo.<String>get(getUrl(path)).tag(tag)
                .headers(getHeaders(HOST, "GET", path))
                .params("user_id", userId)
                .params("app_id", appId)
                .params("rule", rule)
                .params("extend", extend)
                .params("extend2", extend2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        List<CouponModel> coupons = null;
                        try {
                            // Here data must be an array. The TypeToken gives Gson the generic
                            // List type, which a plain class literal cannot express.
                            String data = new JSONObject(response.body()).getJSONArray("data").toString();
                            coupons = JsonHelper.getInstance().fromJson(data, new TypeToken<List<CouponModel>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onResult(coupons);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        callback.onResult(null);
                    }
                });
    }
}
