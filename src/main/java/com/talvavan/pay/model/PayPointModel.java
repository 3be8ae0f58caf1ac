/*
 * Describes one pay point as received in JSON: its name, description, original and current amount,
 * currency, a price-adjustment switch with begin and end strings, and a customizable-amount flag
 * with its bounds. Gson fills these through the @SerializedName keys. Timestamps and the
 * customizable bounds stay strings and are not parsed here. The pivot field keeps the raw JSON
 * element, and getPivot turns it into a PivotModel only when it is a JSON object.
 */
package com.talvavan.pay.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavan.pay.util.JsonHelper;

import java.io.Serializable;

/**
 * The amount fields are boxed Float, so they are null when a key is missing, whereas
 * priceAdjustment defaults to false.
 */
public class PayPointModel implements Serializable {
    private static final long serialVersionUID = 4343266505171715359L;
    // id
    private String id;
    // 支付点名称
    private String name;
    // 支付点描述
    private String description;
    // 支付点原金额
    @SerializedName("original_amount")
    private Float originAmount;
    // 支付点金额
    private Float amount;
    // 支付点关联code
    @SerializedName("compatible_code")
    private String compatibleCode;
    // 支付点货币
    private String currency;
    // 是否开启调价
    @SerializedName("price_adjustment")
    private boolean priceAdjustment;
    // 调价起始时间
    @SerializedName("price_adjustment_begin")
    private String priceAdjustmentB;
    // 调价结束时间
    @SerializedName("price_adjustment_end")
    private String priceAdjustmentE;
    // 此价格是否能动态调整
    @SerializedName("amount_customizable")
    private String amountCustomizable;
    // 动态调整后的最大值
    @SerializedName("customizable_amount_max")
    private String customizableAmountMax;
    // 动态调整后的最小值
    @SerializedName("customizable_amount_min")
    private String customizableAmountMin;
    // 创建时间
    @SerializedName("created_at")
    private String createdAt;
    // 记录修改时间
    private String updated;
    // 关联数据，为 Json 对象时解析成 PivotModel
    private JsonElement pivot;
    /**
     * No-argument constructor. Gson uses it when present, so fields whose keys are absent keep
     * their declared defaults of null or false.
     */
    public PayPointModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(Float originAmount) {
        this.originAmount = originAmount;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getCompatibleCode() {
        return compatibleCode;
    }

    public void setCompatibleCode(String compatibleCode) {
        this.compatibleCode = compatibleCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isPriceAdjustment() {
        return priceAdjustment;
    }

    public void setPriceAdjustment(boolean priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    /**
     * The adjustment begin and end are returned as the raw strings; no date format is assumed
     * here.
     */
    public String getPriceAdjustmentB() {
        return priceAdjustmentB;
    }

    public void setPriceAdjustmentB(String priceAdjustmentB) {
        this.priceAdjustmentB = priceAdjustmentB;
    }

    public String getPriceAdjustmentE() {
        return priceAdjustmentE;
    }

    public void setPriceAdjustmentE(String priceAdjustmentE) {
        this.priceAdjustmentE = priceAdjustmentE;
    }

    /**
     * amountCustomizable is a string, not a boolean, so callers compare or parse it themselves;
     * the min and max bounds below are strings too.
     */
    public String getAmountCustomizable() {
        return amountCustomizable;
    }

    public void setAmountCustomizable(String amountCustomizable) {
        this.amountCustomizable = amountCustomizable;
    }

    public String getCustomizableAmountMax() {
        return customizableAmountMax;
    }

    public void setCustomizableAmountMax(String customizableAmountMax) {
        this.customizableAmountMax = customizableAmountMax;
    }

    public String getCustomizableAmountMin() {
        return customizableAmountMin;
    }

    public void setCustomizableAmountMin(String customizableAmountMin) {
        this.customizableAmountMin = customizableAmountMin;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Converts on every call: a JSON object is parsed into a PivotModel through JsonHelper, while
     * null, JSON null, arrays and primitives all give null.
     */
    public PivotModel getPivot() {
        if (pivot instanceof JsonObject){
            return JsonHelper.getInstance().fromJson(pivot,PivotModel.class);
        }
        return null;
    }

    /**
     * Accepts any element type, but only a JSON object later yields a PivotModel from getPivot.
     */
    public void setPivot(JsonElement pivot) {
        this.pivot = pivot;
    }
}
