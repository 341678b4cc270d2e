/*
 * flatMap step of the chain in PaymentFragment.onViewCreated. Each fetched Store goes to
 * requestPayment, which stores the processor and payment id on the fragment and returns the
 * processor's request Observable.
 */
package com.mirotra.customer.core.payment.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Func1;

final class PaymentProfileFunc implements Func1
{
    private final PaymentFragment fragment;

    private PaymentProfileFunc(PaymentFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Func1 create(PaymentFragment fragment)
    {
        return new PaymentProfileFunc(fragment);
    }

    @Override
    public Object call(Object store)
    {
        return fragment.requestPayment((Store) store);
    }
}
