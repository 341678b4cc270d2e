/*
 * Fixes a payment option, order details, customer and store id once, through create and the
 * private constructor. Every call then forwards those same references, so one instance can serve
 * any number of emitted callbacks.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.functions.Action1;

/**
 * Adapts an RxJava Action1 so the captured payment option, order details, customer and store id
 * are forwarded to showPaymentWithText of the emitted PaymentCallback.
 */
final class PaymentCompleteAction implements Action1
{
    private final PaymentOption paymentService;
    private final OrderDetails orderRepository;
    private final CustomerDto profileSource;
    private final String storeId;

    private PaymentCompleteAction(PaymentOption paymentService, OrderDetails orderRepository, CustomerDto profileSource, String storeId)
    {
        this.paymentService = paymentService;
        this.orderRepository = orderRepository;
        this.profileSource = profileSource;
        this.storeId = storeId;
    }

    /**
     * Returns a raw Action1. Anything passed to call must be a PaymentCallback, or the cast throws
     * ClassCastException.
     */
    public static Action1 create(PaymentOption paymentService, OrderDetails orderRepository, CustomerDto profileSource, String storeId)
    {
        return new PaymentCompleteAction(paymentService, orderRepository, profileSource, storeId);
    }

    /**
     * storeId goes into the text argument of showPaymentWithText, the same slot where
     * PaymentErrorAction passes an error message.
     */
    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showPaymentWithText(paymentService, orderRepository, profileSource, storeId);
    }
}
