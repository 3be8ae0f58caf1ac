/*
 * Holds an order as fetchOrder maps it from the reply's data object. PayActivity shows its subject
 * and amount.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An order made on the pay service (e.g. by a web page): its subject and amounts.
 */
public class PayOrderModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("subject")
    private String subject;
    /**
     * Fields missing in the JSON stay null or 0. A missing amount would therefore show as a price
     * of 0.
     */
    @SerializedName("amount")
    private float amount;
    @SerializedName("original_amount")
    private float originalAmount;

    public String getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginalAmount() {
        return originalAmount;
    }
}
