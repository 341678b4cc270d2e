/*
 * Adapts Volley's success callback for a request whose result is an OrderHistoryRequest. It routes
 * that result to OrderRepository.onCheckoutSuccess together with the OrderDto, tag and subscriber
 * captured when the listener was created.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.history.OrderHistoryRequest;

import rx.Subscriber;

final class ResponseAdapter implements Response.Listener {
    private final String tag;
    private final Subscriber subscriber;
    private final OrderDto response;
    private final OrderRepository owner;

    private ResponseAdapter(OrderRepository owner, OrderDto response, String tag, Subscriber subscriber) {
        this.tag = tag;
        this.subscriber = subscriber;
        this.response = response;
        this.owner = owner;
    }

    public static Response.Listener lambdaFactory$(OrderRepository owner, OrderDto response, String tag, Subscriber subscriber) {
        return new ResponseAdapter(owner, response, tag, subscriber);
    }

    @Override
    public void onResponse(Object result) {
        // The result is cast to OrderHistoryRequest, so a response of any other type fails here
        // with ClassCastException before the repository method runs.
        this.owner.onCheckoutSuccess(this.response, this.tag, this.subscriber, (OrderHistoryRequest) result);
    }
}
