/*
 * Starts TrakNPayGateway's payment flow on subscription: each subscriber makes loadProfile run
 * with the stored order reference, payment type and return link, so the profile fetch and payment
 * request happen once per subscription, not when createPaymentRequest builds the Observable.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class PayAction implements Observable.OnSubscribe {
    private final TrakNPayGateway gateway;
    private final String orderRef;
    private final String paymentType;
    private final String returnLink;

    private PayAction(TrakNPayGateway gateway, String orderRef, String paymentType, String returnLink) {
        this.gateway = gateway;
        this.orderRef = orderRef;
        this.paymentType = paymentType;
        this.returnLink = returnLink;
    }

    public static Observable.OnSubscribe create(TrakNPayGateway gateway, String orderRef, String paymentType, String returnLink) {
        return new PayAction(gateway, orderRef, paymentType, returnLink);
    }

    @Override
    public void call(Object o) {
        gateway.loadProfile(orderRef, paymentType, returnLink, (Subscriber) o);
    }
}
