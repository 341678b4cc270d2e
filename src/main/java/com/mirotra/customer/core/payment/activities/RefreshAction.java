/*
 * Stateless singleton Action1. getInstance always returns the one shared INSTANCE, and each call
 * puts the received PaymentCallback into its progress state through showProgress.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

import rx.functions.Action1;

final class RefreshAction implements Action1
{
    private static final RefreshAction INSTANCE = new RefreshAction();

    private RefreshAction()
    {
    }

    public static Action1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showProgress();
    }
}
