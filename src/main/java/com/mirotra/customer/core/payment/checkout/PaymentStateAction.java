/*
 * Success callback that unpacks a PaymentMethodsInput and calls the view's onPaymentsReady with
 * its tenders, its order and that order's store tip setting. It passes null where
 * PaymentStateWithMethodAction passes an outcome.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentMethodsInput;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

/**
 * Hands the emitted payment methods to the view; the argument must be a PaymentMethodsInput.
 */
final class PaymentStateAction implements rx.functions.Action1 {

    private final PaymentCallback presenter;

    private PaymentStateAction(PaymentCallback presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCallback presenter) {
        return new PaymentStateAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        PaymentMethodsInput input = (PaymentMethodsInput) arg0;
        // Dereferences input.order.store, so an input without an order or store throws here.
        this.presenter.onPaymentsReady(input.tenders, input.order, input.order.store.tipSetting, null);
    }
}
