/*
 * Holds one coupon as Gson maps it from the fetchCoupons reply, with each JSON key named by its
 * SerializedName. Which of save, maxSave and discount matters depends on type. The nested scope
 * gives the minimum spend and the id to pay with.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One coupon of the user. type is "save" (fixed saving), "random" (saving up to max_save) or
 * "discount" (percentage of the price, e.g. 85).
 */
public class CouponModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("type")
    private String type;
    @SerializedName("save")
    private float save;
    @SerializedName("max_save")
    private float maxSave;
    @SerializedName("discount")
    private float discount;
    @SerializedName("expired_at")
    private String expiredAt;
    @SerializedName("scope")
    private ScopeModel scope;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public float getSave() {
        return save;
    }

    public float getMaxSave() {
        return maxSave;
    }

    public float getDiscount() {
        return discount;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getExpiredAt() {
        return expiredAt;
    }

    public ScopeModel getScope() {
        return scope;
    }

    /** Where the coupon applies: the minimum spend (amount) and the coupon id to pay with. */
    public static class ScopeModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Minimum spend in the same unit as the price.
         */
        @SerializedName("amount")
        private float amount;
        @SerializedName("coupon_id")
        private String couponId;

        public float getAmount() {
            return amount;
        }

        public String getCouponId() {
            return couponId;
        }
    }
}
