/*
 * Acts as the OnSubscribe of an Observable whose every subscription triggers
 * OrderRepository.sendCheckout with a fixed OrderDto and tag. Each subscriber therefore starts its
 * own call.
 */
package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

import rx.Subscriber;

final class SubjectAction implements rx.Observable.OnSubscribe {
    private final OrderRepository owner;
    private final String tag;
    private final OrderDto response;

    private SubjectAction(OrderRepository owner, OrderDto response, String tag) {
        this.owner = owner;
        this.tag = tag;
        this.response = response;
    }

    public static rx.Observable.OnSubscribe lambdaFactory$(OrderRepository owner, OrderDto response, String tag) {
        return new SubjectAction(owner, response, tag);
    }

    @Override
    public void call(Object subscriber) {
        // The subscriber object is cast to rx.Subscriber before it is handed over.
        this.owner.sendCheckout(this.response, this.tag, (Subscriber) subscriber);
    }
}
