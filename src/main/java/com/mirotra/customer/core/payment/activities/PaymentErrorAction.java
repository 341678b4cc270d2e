/*
 * Captures the activity, payment option, order details, customer and a Throwable in advance. Each
 * call turns the error into a message and shows it through showPaymentWithText of the received
 * PaymentCallback.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.functions.Action1;

/**
 * Holds the activity and the error ahead of time; the emitted PaymentCallback is shown the error
 * text built with that activity as context.
 */
final class PaymentErrorAction implements Action1
{
    private final PaymentActivity activity;
    private final PaymentOption paymentService;
    private final OrderDetails orderRepository;
    private final CustomerDto profileSource;
    /**
     * The error is fixed at creation; the value passed to call is only used as the PaymentCallback
     * target.
     */
    private final Throwable error;

    private PaymentErrorAction(PaymentActivity activity, PaymentOption paymentService, OrderDetails orderRepository, CustomerDto profileSource, Throwable error)
    {
        this.activity = activity;
        this.paymentService = paymentService;
        this.orderRepository = orderRepository;
        this.profileSource = profileSource;
        this.error = error;
    }

    public static Action1 create(PaymentActivity activity, PaymentOption paymentService, OrderDetails orderRepository, CustomerDto profileSource, Throwable error)
    {
        return new PaymentErrorAction(activity, paymentService, orderRepository, profileSource, error);
    }

    /**
     * The message is built on every call rather than at creation, using the held activity as
     * context for ApiClient.buildErrorMessage. Its getMessage text fills the text argument.
     */
    @Override
    public void call(Object i)
    {
        ((PaymentCallback) i).showPaymentWithText(paymentService, orderRepository, profileSource,
                ApiClient.buildErrorMessage(error, activity).getMessage());
    }
}
