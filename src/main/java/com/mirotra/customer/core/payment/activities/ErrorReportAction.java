package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

import rx.functions.Action1;

/**
 * Captures one Throwable and hands it to showError of each emitted PaymentCallback.
 */
final class ErrorReportAction implements Action1
{
    private final Throwable error;

    private ErrorReportAction(Throwable error)
    {
        this.error = error;
    }

    public static Action1 create(Throwable error)
    {
        return new ErrorReportAction(error);
    }

    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showError(error);
    }
}
