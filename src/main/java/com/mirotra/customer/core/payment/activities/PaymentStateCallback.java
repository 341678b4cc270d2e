/*
 * RxJava action that casts its value to PaymentProcessor and calls the activity's finishWithResult
 * with the order and store ids fixed at creation.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Action1;

final class PaymentStateCallback implements Action1 {
    private final MobilePaymentActivity activity;
    private final String orderId;
    private final String storeId;

    private PaymentStateCallback(MobilePaymentActivity activity, String orderId, String storeId) {
        this.activity = activity;
        this.orderId = orderId;
        this.storeId = storeId;
    }

    public static Action1 create(MobilePaymentActivity activity, String orderId, String storeId) {
        return new PaymentStateCallback(activity, orderId, storeId);
    }

    @Override
    public void call(Object p1) {
        // Action1 is raw here, so the value's type is first checked at this cast, and any other
        // type throws ClassCastException.
        activity.finishWithResult(orderId, storeId, (PaymentProcessor)p1);
    }
}
