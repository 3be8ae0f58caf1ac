/*
 * Carries one asynchronous pay-module result back to the caller through onResult.
 */
package com.talvavan.pay;

/**
 * Result of a pay-module request; null means the request failed.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
