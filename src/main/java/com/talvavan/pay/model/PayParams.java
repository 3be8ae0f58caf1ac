/*
 * Holds the parameters of one payment request and starts the payment screen with them. The static
 * genPayParams and getPayParams factories fill in the app id, products, module and record or
 * entity data. Every overload that takes a Context also fills the channel, which setChannel builds
 * from ChannelUtil plus the shared static suffix set by setChannelName. startPay then flattens the
 * products list into productString, clears the list and sends the object as a Serializable extra
 * to an Activity started for a result. Between those two steps the setters let callers add coupon,
 * subscription and pricing details, and the nested Products type pairs a product id with optional
 * JSON parameters.
 */
package com.talvavan.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.util.JsonHelper;
import com.talvavan.pay.callback.PayInfoCallback;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.LogUtil;

public class PayParams extends HttpBaseModel implements Serializable {
    private static final long serialVersionUID = 496449460800217174L;

    /**
     * Sets the process-wide suffix that setChannel appends. Being static, it applies to every
     * PayParams built afterwards and is not carried inside a serialized instance. Passing null or
     * an empty string turns the suffix off, since setChannel checks it with TextUtils.isEmpty.
     */
    public static void setChannelName(String n) {
        name = n;
    }

    /**
     * Builds params for an existing order. Only appId and orderId are set, so unlike the Context
     * overloads no channel, module or products are filled in.
     */
    public static PayParams genPayParams(String appId, String order) {
        PayParams params = new PayParams();
        params.setAppId(appId);
        params.setOrderId(order);
        return params;
    }

    /**
     * Wraps one product id in a Products with no parameters. Collections.singletonList gives a
     * fixed-size list, so callers must not add to getProducts() afterwards; replace the list with
     * setProducts or setProduct instead.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId, String singleProduct) {
        PayParams.Products products = new PayParams.Products();
        products.setId(singleProduct);
        return genPayParams(context, appId, module, recordId, Collections.singletonList(products));
    }

    /**
     * Same as the String overload, but keeps the caller's Products object, including its
     * parameters.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId, PayParams.Products singleProduct) {
        return genPayParams(context, appId, module, recordId, Collections.singletonList(singleProduct));
    }

    /**
     * Builds one Products per id in argument order, into a mutable ArrayList; with no ids the list
     * is empty rather than null. A call with exactly one String resolves to the String overload
     * above rather than to this varargs one, which gives the same result.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId, String... products) {
        List<Products> list = new ArrayList<>();
        for (String product : products) {
            Products p = new Products();
            p.setId(product);
            list.add(p);
        }
        return genPayParams(context, appId, module, recordId, list);
    }

    /**
     * Core builder that the single-product and varargs overloads delegate to. It stores the given
     * list by reference, records the record id and module, and fills the channel from the Context.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId, List<Products> products) {
        PayParams params = new PayParams();
        params.setAppId(appId);
        params.setProducts(products);
        params.setRecordId(recordId);
        params.setModule(module);
        setChannel(context, params);
        return params;
    }

    /**
     * Entity variant: instead of a record id it names an entity type (see the ENITY_NAME_
     * constants) and attaches its attributes, so recordId stays null.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String entityName, RecordModel recordModel, List<Products> productsList) {
        PayParams params = new PayParams();
        params.setAppId(appId);
        params.setProducts(productsList);
        params.setEntityName(entityName);
        params.setEntityAttributes(recordModel);
        params.setModule(module);
        setChannel(context, params);
        return params;
    }

    /**
     * Builds a single-product request whose product carries the parameters object {"id":
     * recordId}. The record id therefore travels inside the product, and the recordId field is
     * left null. The entity is fixed to "user" with a freshly constructed RecordModel. Note the
     * argument order: product comes before recordId, unlike genPayParams.
     */
    public static PayParams getPayParams(Context context, String appId, String module, String product, String recordId) {
        PayParams.Products products = new PayParams.Products();
        products.setId(product);
        JsonObject object = new JsonObject();
        object.addProperty("id", recordId);
        products.setParameters(object);

        RecordModel model = new RecordModel();

        PayParams payParams = new PayParams();
        payParams.setAppId(appId);
        payParams.setProducts(Collections.singletonList(products));
        payParams.setEntityName("user");
        payParams.setEntityAttributes(model);
        payParams.setModule(module);
        setChannel(context, payParams);
        return payParams;
    }

    /**
     * Reads the base channel for the app and, when the static suffix is non-empty, joins the two
     * with an underscore: base "store" and suffix "pro" give "store_pro". With a null or empty
     * suffix the base is used unchanged. Any channel already on params is overwritten.
     */
    public static void setChannel(Context context, PayParams params) {
        String channelName = ChannelUtil.getChannel(context);
        if (!TextUtils.isEmpty(name)) {
            channelName = channelName + "_" + name;
        }
        params.setChannel(channelName);
    }

    /**
     * Opens the default PayActivity.
     */
    public static void startPay(Activity activity, PayParams params) {
        startPay(activity, params, PayActivity.class);
    }

    public static void startPay(Activity activity, PayParams params, Class<?> cls) {
        // A null params fails at once with IllegalArgumentException, before any Intent is built.
        if (params == null) {
            throw new IllegalArgumentException("payParams 不能为null");
        }
        Bundle mBundle = new Bundle();
        // Flattens the products list into productString when a list is present, or when no string
        // has been set yet. A productString set earlier is therefore kept only if products is
        // null. For example, after setProducts(list) the string is rebuilt from list, while a
        // second startPay on the same object, whose products were cleared below, reuses the
        // existing string.
        if (params.getProducts() != null || params.getProductString() == null) {
            params.setProductString(JsonHelper.toJson(params.getProducts()));
        }
        // Clears the list so that only the JSON string goes into the Bundle. This mutates the
        // caller's object: getProducts() returns null after the call.
        params.setProducts(null);
        // The receiving Activity reads the params under this key, and the result comes back with
        // COM_MMC_PAY_INTENT_REQ_CODE.
        mBundle.putSerializable(PayParams.COM_MMC_PAY_INTENT_PARAMS, params);
        Intent intent = new Intent(activity, cls);
        intent.putExtras(mBundle);
        // Any exception from starting the Activity, such as an ActivityNotFoundException for an
        // undeclared target class, is logged and swallowed. The caller then gets neither a result
        // nor an error.
        try {
            activity.startActivityForResult(intent, PayParams.COM_MMC_PAY_INTENT_REQ_CODE);
        } catch (Exception e) {
            LogUtil.e("PayParams", "开启支付Activity失败", e);
        }
    }

    /**
     * Request code passed to startActivityForResult; callers match it in onActivityResult to
     * recognise the payment result.
     */
    public static final int COM_MMC_PAY_INTENT_REQ_CODE = 567;
    /**
     * Bundle key for the serialized PayParams; the sender and the receiving Activity must use the
     * same constant.
     */
    public static final String COM_MMC_PAY_INTENT_PARAMS = "com_velviria_pay_intent_params";
    /**
     * 实体，用户 user
     */
    public static final String ENITY_NAME_USER = "user";
    /**
     * 实体，合婚 couple_contact
     */
    public static final String ENITY_NAME_HEHUN = "couple_contact";
    /**
     * 实体 qiming
     */
    public static final String ENITY_NAME_QIMING = "qiming";
    /**
     * 实体 jieyi
     */
    public static final String ENITY_NAME_JIEYI = "jieyi";
    /**
     * 实体，联系人 contact
     */
    public static final String ENITY_NAME_CONTACT = "contact";

    public static final String ENITY_NAME_UNIQUE = "unique";
    public static final String ENITY_NAME_UNIQUECBG = "unique_cbg";
    public static final String ENITY_NAME_UNIQUEWT = "unique_wt";
    /**
     * 模块 bazi
     */
    public static final String MODULE_NAME_BAZI = "bazi";
    /**
     * 原生，在线 native_zaixian
     */
    public static final String MODULE_NAME_ZAIXIAN = "native_zaixian";
    /**
     * 模块 cangbaoge
     */
    public static final String MODULE_NAME_CANGBAOGE = "cangbaoge";
    /**
     * 紫微 ziwei
     */
    public static final String MODULE_NAME_ZIWEI = "ziwei";
    /**
     * 风水 fengshui
     */
    public static final String MODULE_NAME_FENGSHUI = "fengshui";
    /**
     * 功德 gongde
     */
    public static final String MODULE_NAME_GONGDE = "gongde";
    /**
     * 合婚 hehun
     */
    public static final String MODULE_NAME_HEHUN = "hehun";
    /**
     * 模块 jieyi
     */
    public static final String MODULE_NAME_JIEYI = "jieyi";
    /**
     * 命灯 Mingdeng
     */
    public static final String MODULE_NAME_MINGDENG = "mingdeng";

    /**
     * 模块 vip
     */
    public static final String MODULE_NAME_VIP = "vip";

    /**
     * 工具 tools
     */
    public static final String MODULE_NAME_TOOLS = "tools";
    /**
     * 模块 qiming
     */
    public static final String MODULE_NAME_QIMING = "qiming";
    /**
     * 许愿树 wishingtree
     */
    public static final String MODULE_NAME_TREE = "wishingtree";

    public static final String MODULE_NAME_NCOIN = "ncoin";
    /**
     * 福币
     */
    public static final String MODULE_NAME_FUBI = "fubi";
    /**
     * 福袋
     */
    public static final String MODULE_NAME_FUDAI = "fudai";
    /**
     * 放生池 fangshengchi
     */
    public static final String MODULE_NAME_FANGSHENG = "fangshengchi";

    /**
     * 本平台
     */
    public static final int ORDER_PLATFORM_ONLINE = 1;
    /**
     * Alternative value for orderPlatformid; the field defaults to 1, which equals
     * ORDER_PLATFORM_ONLINE.
     */
    public static final int ORDER_PLATFORM_YQW = 2;

    // 渠道名后缀，见 setChannel
    private static String name;
    // 产品 Id & 参数
    @SerializedName("products")
    private List<Products> products;
    // 产品列表的 Json 字符串
    private String productString;
    // 设备 ID
    @SerializedName("installation_id")
    private String installationId;

    // 记录 id  userID or contactID or ...
    @SerializedName("record_id")
    private String recordId;
    // 订单id
    @SerializedName("id")
    private String orderId;
    private String sku;
    // 是否使用优惠券
    private boolean useCoupon;
    // 优惠券appid
    private String couponAppId;
    // 使用优惠券规则
    private String couponRule;
    // extend 参数
    private String couponExtend;
    // extend2 参数
    private String couponExtend2;
    // appId
    private String appId;
    // 自定义金额
    private Float customAmount;
    // 需要关联的实体类型
    @SerializedName("entity_name")
    private String entityName;
    // 实体属性
    @SerializedName("entity_attributes")
    private RecordModel entityAttributes;

    @SerializedName("module")
    // 功能模块
    private String module;
    // 用户 id
    @SerializedName("user_id")
    private String userId;
    // 订单科目
    @SerializedName("subject")
    private String subject;
    // 订单描述
    @SerializedName("description")
    private String description;
    // 优惠券 id
    private String couponId;
    // 扩展信息
    private String extendInfo;
    // 渠道
    @SerializedName("channel")
    private String channel;
    // 位置
    @SerializedName("location")
    private String location;

    // 订单平台，见 ORDER_PLATFORM_ONLINE / ORDER_PLATFORM_YQW
    private int orderPlatformid = 1;
    // 是否显示 VIP 会员介绍界面
    private boolean showVipIntro = false;
    // lingji 用户id
    private String lingjiUserId;

    // 默认倒计时
    private boolean defCountdown = false;
    // 是否跳过支付验证
    private boolean isSkipVerify = false;
    /**
     * Flag that is only stored and returned here; nothing in this class acts on it.
     */
    private boolean isGoogleSub = false;
    // 旧订阅产品
    private String oldSubSku;
    // 支付信息回调
    private PayInfoCallback payInfoCallback;

    // 支付point 的Id
    private String priceProductId;
    // 价格类型
    private String priceType;

    /**
     * Lists a subset of the fields, one per line. appId, orderId, sku, productString, the coupon
     * and pricing fields and the boolean flags are not printed, so a log of this string is not a
     * full dump of the request.
     */
    @Override
    public String toString() {
        return "PayParams{" + '\n' +
                "installationId='" + installationId + '\'' + '\n' +
                "products=" + products + '\n' +
                "recordId='" + recordId + '\'' + '\n' +
                "entityName='" + entityName + '\'' + '\n' +
                "entityAttributes=" + entityAttributes + '\n' +
                "module='" + module + '\'' + '\n' +
                "userId='" + userId + '\'' + '\n' +
                "subject='" + subject + '\'' + '\n' +
                "description='" + description + '\'' + '\n' +
                "couponId='" + couponId + '\'' + '\n' +
                "extendInfo=" + extendInfo + '\n' +
                "channel='" + channel + '\'' + '\n' +
                "location='" + location + '\'' + '\n' +
                '}';
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Unlike most setters here, setSku, setPriceProductId and setPriceType return this, so they
     * can be chained.
     */
    public PayParams setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public String getCouponAppId() {
        return couponAppId;
    }

    public void setCouponAppId(String couponAppId) {
        this.couponAppId = couponAppId;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getCouponExtend() {
        return couponExtend;
    }

    public void setCouponExtend(String couponExtend) {
        this.couponExtend = couponExtend;
    }

    public String getCouponExtend2() {
        return couponExtend2;
    }

    public void setCouponExtend2(String couponExtend2) {
        this.couponExtend2 = couponExtend2;
    }

    public int getOrderPlatformid() {
        return orderPlatformid;
    }

    public void setOrderPlatformid(int orderPlatformid) {
        this.orderPlatformid = orderPlatformid;
    }

    public boolean isShowVipIntro() {
        return showVipIntro;
    }

    public void setShowVipIntro(boolean showVipIntro) {
        this.showVipIntro = showVipIntro;
    }

    public String getLingjiUserId() {
        return lingjiUserId;
    }

    public void setLingjiUserId(String lingjiUserId) {
        this.lingjiUserId = lingjiUserId;
    }

    public boolean isDefCountdown() {
        return defCountdown;
    }

    public void setDefCountdown(boolean defCountdown) {
        this.defCountdown = defCountdown;
    }

    public boolean isSkipVerify() {
        return isSkipVerify;
    }

    /**
     * The boolean field is itself named isSkipVerify, so the setter assigns it directly without
     * this.
     */
    public void setSkipVerify(boolean skipVerify) {
        isSkipVerify = skipVerify;
    }

    public boolean isGoogleSub() {
        return isGoogleSub;
    }

    public void setGoogleSub(boolean googleSub) {
        isGoogleSub = googleSub;
    }

    public String getOldSubSku() {
        return oldSubSku;
    }

    public void setOldSubSku(String oldSubSku) {
        this.oldSubSku = oldSubSku;
    }

    public PayInfoCallback getPayInfoCallback() {
        return payInfoCallback;
    }

    public void setPayInfoCallback(PayInfoCallback payInfoCallback) {
        this.payInfoCallback = payInfoCallback;
    }

    public String getPriceProductId() {
        return priceProductId;
    }

    public PayParams setPriceProductId(String priceProductId) {
        this.priceProductId = priceProductId;
        return this;
    }

    public String getPriceType() {
        return priceType;
    }

    public PayParams setPriceType(String priceType) {
        this.priceType = priceType;
        return this;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    /**
     * Replaces any existing list with a new mutable ArrayList holding just this product. Unlike
     * the singleton lists from the factories, this list can be added to later.
     */
    public void setProduct(Products product) {
        this.products = new ArrayList<>();
        this.products.add(product);
    }

    public List<Products> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list by reference, without copying; startPay sets it to null after
     * flattening.
     */
    public void setProducts(List<Products> products) {
        this.products = products;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public RecordModel getEntityAttributes() {
        return entityAttributes;
    }

    public void setEntityAttributes(RecordModel entityAttributes) {
        this.entityAttributes = entityAttributes;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getCustomAmount() {
        return customAmount;
    }

    public void setCustomAmount(Float customAmount) {
        this.customAmount = customAmount;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProductString() {
        return productString;
    }

    /**
     * Read by startPay, which overwrites a value set here whenever products is non-null.
     */
    public void setProductString(String productString) {
        this.productString = productString;
    }

    /**
     * One product line: an id plus an optional free-form JSON object of parameters, such as the
     * {"id": recordId} object built by getPayParams.
     */
    public static class Products implements Serializable {
        private static final long serialVersionUID = 2551092995027758081L;
        private String id;
        private JsonObject parameters;

        public Products() {
        }

        public Products(String p) {
            this.id = p;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public JsonObject getParameters() {
            return parameters;
        }

        public void setParameters(JsonObject parameters) {
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return "Products{" + '\n' +
                    "id='" + id + '\'' + '\n' +
                    "parameters=" + parameters + '\n' +
                    '}';
        }
    }

    /**
     * Marker annotations kept only in source; they declare no members or allowed values, so they
     * check nothing on their own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleNameType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EntityNameType {
    }

}
