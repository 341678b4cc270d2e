package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

import java.util.List;

import rx.functions.Action1;

/**
 * Holds the list it was created with and passes that same reference to showPaymentOptions on every
 * call.
 */
final class PaymentListAction implements Action1
{
    private final List items;

    private PaymentListAction(List items)
    {
        this.items = items;
    }

    public static Action1 create(List items)
    {
        return new PaymentListAction(items);
    }

    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showPaymentOptions(items);
    }
}
