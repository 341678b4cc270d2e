package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

import rx.functions.Action1;

/**
 * Carries three booleans that are passed on to showPaymentForm in the same order they were given
 * to create.
 */
final class FlagsAction implements Action1
{
    private final boolean first;
    private final boolean second;
    private final boolean third;

    private FlagsAction(boolean first, boolean second, boolean third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static Action1 create(boolean first, boolean second, boolean third)
    {
        return new FlagsAction(first, second, third);
    }

    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showPaymentForm(first, second, third);
    }
}
