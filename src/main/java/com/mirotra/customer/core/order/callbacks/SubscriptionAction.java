/*
 * Serves as an Observable's OnSubscribe: every subscription calls OrderRepository.requestOrderInfo
 * for the fixed tag and passes along the subscribing Subscriber.
 */
package com.mirotra.customer.core.order.callbacks;

import rx.Subscriber;

final class SubscriptionAction implements rx.Observable.OnSubscribe {
    private final String tag;
    private final OrderRepository owner;

    private SubscriptionAction(OrderRepository owner, String tag) {
        this.tag = tag;
        this.owner = owner;
    }

    public static rx.Observable.OnSubscribe lambdaFactory$(OrderRepository owner, String tag) {
        return new SubscriptionAction(owner, tag);
    }

    @Override
    public void call(Object subscriber) {
        // Subscribing twice calls requestOrderInfo twice, once for each subscriber.
        this.owner.requestOrderInfo(this.tag, (Subscriber) subscriber);
    }
}
