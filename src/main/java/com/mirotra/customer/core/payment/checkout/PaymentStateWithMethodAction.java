/*
 * Variant of PaymentStateAction that keeps a PaymentOutcome given at creation. Each emitted
 * PaymentMethodsInput is unpacked into its tenders, order and the store's tip setting, then sent
 * with that outcome to the view's onPaymentsReady.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentMethodsInput;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;
import com.mirotra.customer.core.payment.model.PaymentOutcome;

/**
 * Binds a PaymentOutcome when created so the view later receives it together with the emitted
 * payment methods.
 */
final class PaymentStateWithMethodAction implements rx.functions.Action1 {
    private final PaymentCallback presenter;
    /**
     * Fixed at creation, so the same outcome is sent with every emission.
     */
    private final PaymentOutcome outcome;

    private PaymentStateWithMethodAction(PaymentCallback presenter, PaymentOutcome outcome) {
        this.presenter = presenter;
        this.outcome = outcome;
    }

    public static rx.functions.Action1 create(PaymentCallback presenter, PaymentOutcome outcome) {
        return new PaymentStateWithMethodAction(presenter, outcome);
    }

    @Override
    public void call(Object arg0) {
        PaymentMethodsInput input = (PaymentMethodsInput) arg0;
        // Needs input.order and its store to be set, or this line throws before the view is
        // called.
        this.presenter.onPaymentsReady(input.tenders, input.order, input.order.store.tipSetting, outcome);
    }
}
