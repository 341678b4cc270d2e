/*
 * Error callback that casts each emitted value to Throwable and passes it to the
 * PaymentPresenter's handleError.
 */
package com.mirotra.customer.core.payment.checkout;

final class PaymentErrorAction implements rx.functions.Action1 {
    private final PaymentPresenter presenter;

    private PaymentErrorAction(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentPresenter presenter) {
        return new PaymentErrorAction(presenter);
    }

    @Override
    public void call(Object arg) {
        presenter.handleError((Throwable) arg);
    }
}
