/*
 * Bridge between the customer profile fetch and the TrakNPay payment request: loadProfile
 * subscribes it to fetchProfile, and for each CustomerDto emitted it calls sendPaymentRequest with
 * the payment arguments captured at construction. It holds the outer subscriber, so the payment
 * reply goes to whoever subscribed to createPaymentRequest rather than to the profile stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.Subscriber;
import rx.functions.Action1;

final class ProfileAction implements Action1 {
    private final TrakNPayGateway gateway;
    private final Subscriber subscriber;
    private final String orderRef;
    private final String paymentType;
    private final String returnLink;

    private ProfileAction(TrakNPayGateway gateway, Subscriber subscriber, String orderRef, String paymentType, String returnLink) {
        this.gateway = gateway;
        this.subscriber = subscriber;
        this.orderRef = orderRef;
        this.paymentType = paymentType;
        this.returnLink = returnLink;
    }

    public static Action1 create(TrakNPayGateway gateway, Subscriber subscriber, String orderRef, String paymentType, String returnLink) {
        return new ProfileAction(gateway, subscriber, orderRef, paymentType, returnLink);
    }

    @Override
    public void call(Object o) {
        gateway.sendPaymentRequest(subscriber, orderRef, paymentType, returnLink, (CustomerDto) o);
    }
}
