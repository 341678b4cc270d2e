package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

/**
 * Sends a stream error straight to a PaymentCallback's showError; a non-Throwable argument fails
 * the cast.
 */
final class ErrorForwardAction implements rx.b.b_2 {
    private final PaymentCallback presenter;

    private ErrorForwardAction(PaymentCallback presenter) {
        this.presenter = presenter;
    }

    public static rx.b.b_2 create(PaymentCallback presenter) {
        return new ErrorForwardAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        this.presenter.showError((Throwable) arg0);
    }
}
