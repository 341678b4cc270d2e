package com.mirotra.customer.core.payment.mvp.component;

import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;

/**
 * Injects the payment presenter into a payment activity; built by PaymentComponentBuilder.
 */
public interface PaymentComponent {
    /**
     * Both overloads fill the activity's presenter from the same module provider.
     */
    void inject(PaymentActivity paymentActivity);

    void inject(MobilePaymentActivity mobilePaymentActivity);
}
