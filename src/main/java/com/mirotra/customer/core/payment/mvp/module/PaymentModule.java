package com.mirotra.customer.core.payment.mvp.module;

import com.mirotra.customer.core.payment.checkout.PaymentCheckoutPresenter;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.checkout.PaymentPresenter;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;

/**
 * Holds the screen and its extras. A mobile payment, started from a push with the order alone, and
 * a payment with no instrument yet (Pay on a placed order) get the presenter that reads the order
 * and offers tips, then the saved cards or the gateway form; a payment started from checkout gets
 * the one that pays with the instrument chosen there.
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
        // mobilePayment wins over a given instrument: a push-started payment always gets
        // PaymentPresenter. Only a checkout payment with an instrument reaches
        // PaymentCheckoutPresenter.
        if (mobilePayment || instrument == null) {
            return new PaymentPresenter(view, orderId, storeId);
        }
        return new PaymentCheckoutPresenter(view, orderId, storeId, instrument);
    }
}
