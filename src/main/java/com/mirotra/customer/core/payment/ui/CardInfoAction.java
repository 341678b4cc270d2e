/*
 * Success consumer for the submitPayment subscription in PaymentFragment.loadStores. It casts each
 * emission to ApiResponse and passes it to the fragment's onPaymentSuccess.
 */
package com.mirotra.customer.core.payment.ui;

import com.mirotra.customer.core.base.request.ApiResponse;

import rx.functions.Action1;

final class CardInfoAction implements Action1
{
    private final PaymentFragment fragment;

    private CardInfoAction(PaymentFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PaymentFragment fragment)
    {
        return new CardInfoAction(fragment);
    }

    @Override
    public void call(Object t)
    {
        fragment.onPaymentSuccess((ApiResponse) t);
    }
}
