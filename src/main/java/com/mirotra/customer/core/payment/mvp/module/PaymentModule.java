package com.mirotra.customer.core.payment.mvp.module;

import com.mirotra.customer.core.payment.checkout.PaymentCheckoutPresenter;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.checkout.PaymentPresenter;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

/**
 * Holds the screen and its extras. A mobile payment, started from a push with the order alone,
 * gets the presenter that finds the store from the order; a payment started from the app gets the
 * one that pays with the instrument chosen at checkout.
 */
public class PaymentModule {
    private final PaymentCallback view;
    private final String orderId;
    private final String storeId;
    private final PaymentOption instrument;
    private final boolean mobilePayment;

    public PaymentModule(PaymentCallback view, String orderId, String storeId, PaymentOption instrument,
                         boolean mobilePayment) {
        this.view = view;
        this.orderId = orderId;
        this.storeId = storeId;
        this.instrument = instrument;
        this.mobilePayment = mobilePayment;
    }

    /**
     * Returns a new presenter on every call; nothing here caches it.
     */
    public PaymentNavigator providePaymentNavigator() {
        if (mobilePayment) {
            return new PaymentPresenter(view, orderId, storeId);
        }
        return new PaymentCheckoutPresenter(view, orderId, storeId, instrument);
    }
}
