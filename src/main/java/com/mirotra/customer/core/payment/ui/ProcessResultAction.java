/*
 * Success consumer of the onViewCreated chain. It casts each emission to FormUrlResponse and
 * passes it to showWebForm, which loads the form URL into the fragment's WebView.
 */
package com.mirotra.customer.core.payment.ui;

import com.mirotra.customer.core.payment.model.FormUrlResponse;

import rx.functions.Action1;

final class ProcessResultAction implements Action1
{
    private final PaymentFragment fragment;

    private ProcessResultAction(PaymentFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PaymentFragment fragment)
    {
        return new ProcessResultAction(fragment);
    }

    @Override
    public void call(Object t)
    {
        fragment.showWebForm((FormUrlResponse) t);
    }
}
