/*
 * Error consumer for submitPayment in PaymentFragment.loadStores. It hands the Throwable to
 * handleError, which finishes the payment with failure and a null message.
 */
package com.mirotra.customer.core.payment.ui;

import rx.functions.Action1;

final class PaymentFailureAction implements Action1
{
    private final PaymentFragment fragment;

    private PaymentFailureAction(PaymentFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PaymentFragment fragment)
    {
        return new PaymentFailureAction(fragment);
    }

    @Override
    public void call(Object t)
    {
        fragment.handleError((Throwable) t);
    }
}
