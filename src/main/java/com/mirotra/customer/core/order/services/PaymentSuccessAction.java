/*
 * Success handler for the payment subscription. It holds the service and the caller's
 * PendingIntent, casts each emitted value to ApiResponse and passes it to handleSuccess, so a
 * value of another type fails with ClassCastException.
 */
package com.mirotra.customer.core.order.services;

import android.app.PendingIntent;

import com.mirotra.customer.core.base.request.ApiResponse;

import rx.functions.Action1;

final class PaymentSuccessAction implements Action1 {
    private final BindingPaymentService service;
    private final PendingIntent intent;

    private PaymentSuccessAction(BindingPaymentService service, PendingIntent intent) {
        this.service = service;
        this.intent = intent;
    }

    public static Action1 create(BindingPaymentService service, PendingIntent intent) {
        return new PaymentSuccessAction(service, intent);
    }

    @Override
    public void call( Object o) {
        service.handleSuccess(intent, (ApiResponse) o);
    }
}
