/*
 * Error callback bound directly to a PaymentCallback rather than to a presenter. Each Throwable
 * goes straight to the view's showError, and a non-Throwable fails the cast first.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

final class ErrorForwardAction implements rx.functions.Action1 {
    private final PaymentCallback presenter;

    private ErrorForwardAction(PaymentCallback presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCallback presenter) {
        return new ErrorForwardAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        this.presenter.showError((Throwable) arg0);
    }
}
