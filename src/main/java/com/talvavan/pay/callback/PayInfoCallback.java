package com.talvavan.pay.callback;

/**
 * Marker for a listener the host attaches to an order (PayParams.setPayInfoCallback).
 */
public interface PayInfoCallback {
}
