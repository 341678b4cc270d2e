/*
 * Error consumer for the store-and-request chain in PaymentFragment.onViewCreated. It routes the
 * Throwable to showError, which builds a message and finishes with failure.
 */
package com.mirotra.customer.core.payment.ui;

import rx.functions.Action1;

final class PaymentErrorAction implements Action1
{
    private final PaymentFragment fragment;

    private PaymentErrorAction(PaymentFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PaymentFragment fragment)
    {
        return new PaymentErrorAction(fragment);
    }

    @Override
    public void call(Object t)
    {
        fragment.showError((Throwable) t);
    }
}
