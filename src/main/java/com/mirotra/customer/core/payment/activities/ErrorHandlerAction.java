package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

import rx.functions.Action1;

/**
 * Captures one Throwable and passes it to showCardError of each emitted PaymentCallback.
 */
final class ErrorHandlerAction implements Action1
{
    private final Throwable error;

    private ErrorHandlerAction(Throwable error)
    {
        this.error = error;
    }

    public static Action1 create(Throwable error)
    {
        return new ErrorHandlerAction(error);
    }

    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showCardError(error);
    }
}
