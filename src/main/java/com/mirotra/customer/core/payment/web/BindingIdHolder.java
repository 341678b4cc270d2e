/*
 * Exposes a binding id; BindingPayment implements it by returning its field.
 */
package com.mirotra.customer.core.payment.web;

public interface BindingIdHolder {

    String getBindingId();
}
