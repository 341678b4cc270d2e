/*
 * Turns a Volley success response into a call to OrderRepository.onOrderSent. It passes the
 * OrderDto and BehaviorSubject held by this listener, along with the result cast to
 * OrderDetailRequest.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.history.OrderDetailRequest;

final class ResultAdapter implements Response.Listener {
    private final OrderRepository owner;
    private final OrderDto response;
    private final rx.subjects.BehaviorSubject subject;

    private ResultAdapter(OrderRepository owner, OrderDto response, rx.subjects.BehaviorSubject subject) {
        this.owner = owner;
        this.response = response;
        this.subject = subject;
    }

    public static Response.Listener lambdaFactory$(OrderRepository owner, OrderDto response, rx.subjects.BehaviorSubject subject) {
        return new ResultAdapter(owner, response, subject);
    }

    @Override
    public void onResponse(Object result) {
        // The subject is only passed along here and nothing is emitted to it; whatever happens to
        // it is left to onOrderSent.
        this.owner.onOrderSent(this.response, this.subject, (OrderDetailRequest) result);
    }
}
