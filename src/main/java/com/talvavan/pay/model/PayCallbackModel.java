/*
 * Bundles the pay params, pay point, order and chosen coupon of one payment and derives the shown
 * name and prices from them. An order id in the params marks an online payment, and then name and
 * prices come from the order model; otherwise they come from the pay point model. getFinalPayPrice
 * applies the coupon to the base price with the same per-type rules as the coupon list.
 */
package com.talvavan.pay.model;

import android.text.TextUtils;

import java.io.Serializable;

import oms.mmc.util.LogUtil;

public class PayCallbackModel implements Serializable {
    private PayParams payParams;

    private PayPointModel payPointModel;

    private PayOrderModel payOrderModel;

    private CouponModel couponModel;

    public PayPointModel getPayPointModel() {
        return payPointModel;
    }

    public void setPayPointModel(PayPointModel payPointModel) {
        this.payPointModel = payPointModel;
    }

    public PayOrderModel getPayOrderModel() {
        return payOrderModel;
    }

    public void setPayOrderModel(PayOrderModel payOrderModel) {
        this.payOrderModel = payOrderModel;
    }

    public CouponModel getCouponModel() {
        return couponModel;
    }

    public void setCouponModel(CouponModel couponModel) {
        this.couponModel = couponModel;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    /**
     * 获取商品名称，用以在线支付和本地支付的名称统一
     */
    public String getGoodName() {
        // Needs payParams set; an online payment also needs payOrderModel, whose subject is read
        // without a null check.
        boolean isOnline = isOnline();
        if(isOnline) {
            return payOrderModel.getSubject();
        }

        // An empty subject in the params falls back to the pay point name, or to an empty string
        // without a pay point.
        if(TextUtils.isEmpty(payParams.getSubject())) {
            return payPointModel == null ? "" :payPointModel.getName();
        }

        return payParams.getSubject();
    }

    public float price() {
        // Returns 0 unless both the order and the pay point models are set.
        if(payOrderModel == null || payPointModel == null) {
            return 0f;
        }
        boolean isOnline = isOnline();
        return isOnline ? payOrderModel.getAmount() : payPointModel.getAmount();
    }

    public float originPrice() {
        if(payOrderModel == null || payPointModel == null) {
            return 0f;
        }
        boolean isOnline = isOnline();
        return isOnline ? payOrderModel.getOriginalAmount() : payPointModel.getOriginAmount();
    }

    /**
     * 获取最终支付价格
     */
    public float getFinalPayPrice() {
        if(couponModel == null) {
            return 0.01f;
        }

        float mPrice = price();
        // A custom amount replaces the base price, e.g. a custom 30 with a save coupon of 5 and
        // maxSave 10 gives 25.
        if (customAmount()) {
            mPrice = payParams.getCustomAmount();
        }

        String type = couponModel.getType();
        float finalPrice = mPrice;

        // Subtracts the smaller of save and maxSave from the base price.
        if ("random".equals(type)) {
            float sub = Math.max(mPrice - couponModel.getSave(), mPrice - couponModel.getMaxSave());
            finalPrice = sub;
        } else if ("discount".equals(type)) {
            float discount = couponModel.getDiscount() == 0 ? 0 : couponModel.getDiscount() / 100f;
            float sub = Math.max(mPrice * discount, mPrice - couponModel.getMaxSave());
            if (sub > 0 && sub < 0.01f) {
                sub = 0.01f;
            }

            finalPrice = sub;
        } else if ("save".equals(type)) {
            float sub = Math.max(mPrice - couponModel.getSave(), mPrice - couponModel.getMaxSave());
            finalPrice = sub;
        }

        return finalPrice;
    }

    private boolean isOnline() {
        return !TextUtils.isEmpty(payParams.getOrderId());
    }

    /**
     * 自定义支付金额
     *
     * 测试环境可以使用0.01
     */
    private boolean customAmount() {
        // Any custom amount other than 0.01 is used; exactly 0.01 counts only when LogUtil.DEBUG
        // is on.
        if (payParams.getCustomAmount() != null) {
            if (payParams.getCustomAmount() == 0.01f && (LogUtil.DEBUG)) {
                return true;
            } else if (payParams.getCustomAmount() != 0.01f) {
                return true;
            }
        }

        return false;
    }
}
