/*
 * Runnable that WebFormClient.onPageFinished posts 100 ms after a clean final page load. Running
 * it calls hideLoading, which switches the state view from loading to the web form.
 */
package com.mirotra.customer.core.payment.ui;

final class ReloadTask implements Runnable
{
    private final PaymentFragment.WebFormClient clientHolder;

    private ReloadTask(PaymentFragment.WebFormClient clientHolder)
    {
        this.clientHolder = clientHolder;
    }

    public static Runnable create(PaymentFragment.WebFormClient clientHolder)
    {
        return new ReloadTask(clientHolder);
    }

    @Override
    public void run()
    {
        clientHolder.hideLoading();
    }
}
