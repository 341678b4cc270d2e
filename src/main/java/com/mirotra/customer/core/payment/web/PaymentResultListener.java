/*
 * Receives results from URL handlers: loadStores on success, onFailure on a failure redirect.
 */
package com.mirotra.customer.core.payment.web;

public interface PaymentResultListener {

    void loadStores();

    void onFailure();
}
