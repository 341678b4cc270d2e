/*
 * Error handler for the payment subscription. It keeps the service and the caller's PendingIntent,
 * and when called it casts the value to Throwable and passes both to handleError.
 */
package com.mirotra.customer.core.order.services;

import android.app.PendingIntent;

import rx.functions.Action1;

final class PaymentErrorAction implements Action1 {
    private final BindingPaymentService service;
    private final PendingIntent intent;

    private PaymentErrorAction(BindingPaymentService service, PendingIntent intent) {
        this.service = service;
        this.intent = intent;
    }

    public static Action1 create(BindingPaymentService service, PendingIntent intent) {
        return new PaymentErrorAction(service, intent);
    }

    @Override
    public void call(Object o) {
        service.handleError(intent, (Throwable) o);

    }
}
