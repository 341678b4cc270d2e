package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

/**
 * Maps an emitted PaymentProcessor to the presenter's loadWallet result for the next stage of the
 * stream.
 */
final class WalletMapper implements rx.functions.Func1 {
    private final PaymentCheckoutPresenter presenter;

    private WalletMapper(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(PaymentCheckoutPresenter presenter) {
        return new WalletMapper(presenter);
    }

    @Override
    public Object call(Object arg0) {
        // The input must be a PaymentProcessor; the output type is set by loadWallet.
        return this.presenter.loadWallet((PaymentProcessor) arg0);
    }
}
