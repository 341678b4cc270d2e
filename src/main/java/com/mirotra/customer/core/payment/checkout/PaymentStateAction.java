package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentMethodsInput;

/**
 * Hands the emitted payment methods to the presenter; the argument must be a PaymentMethodsInput.
 */
final class PaymentStateAction implements rx.functions.Action1 {

    private final CheckoutPresenter presenter;

    private PaymentStateAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(CheckoutPresenter presenter) {
        return new PaymentStateAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        // The cast fails if the upstream stream emits anything other than PaymentMethodsInput.
        this.presenter.handlePaymentMethods((PaymentMethodsInput) arg0);
    }
}
