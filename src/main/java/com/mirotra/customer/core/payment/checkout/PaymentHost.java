package com.mirotra.customer.core.payment.checkout;

/**
 * Implemented by the activity that hosts the payment fragments; hands them the payment flow.
 */
public interface PaymentHost {

    PaymentNavigator getPaymentNavigator();
}
