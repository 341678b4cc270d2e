/*
 * Connects Volley's success callback to OrderRepository.onTipSet. It supplies the tag, the boxed
 * index and the subscriber captured at construction, along with the response cast to ApiResponse.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;

import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class SubmitResponseAdapter implements Response.Listener {
    private final String tag;
    private final Integer index;
    private final OrderRepository owner;
    private final Subscriber subscriber;

    private SubmitResponseAdapter(OrderRepository owner, String tag, Integer index, Subscriber subscriber) {
        this.tag = tag;
        this.index = index;
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static Response.Listener lambdaFactory$(OrderRepository owner, String tag, Integer index, Subscriber subscriber) {
        return new SubmitResponseAdapter(owner, tag, index, subscriber);
    }

    @Override
    public void onResponse(Object result) {
        // A result that is not an ApiResponse raises ClassCastException here, and onTipSet is
        // never reached.
        this.owner.onTipSet(this.tag, this.index, this.subscriber, (ApiResponse) result);
    }
}
