/*
 * Bridges a failed Volley request to OrderRepository.onOrderError. It hands over the OrderDto and
 * BehaviorSubject fixed at construction, so the repository gets the context of that one request
 * along with the error.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mirotra.customer.core.order.dto.OrderDto;

final class ErrorHandlerAdapter implements Response.ErrorListener {
    private final rx.subjects.BehaviorSubject subject;
    private final OrderRepository owner;
    private final OrderDto response;

    private ErrorHandlerAdapter(OrderRepository owner, OrderDto response, rx.subjects.BehaviorSubject subject) {
        this.subject = subject;
        this.owner = owner;
        this.response = response;
    }

    public static Response.ErrorListener lambdaFactory$(OrderRepository owner, OrderDto response, rx.subjects.BehaviorSubject subject) {
        return new ErrorHandlerAdapter(owner, response, subject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The arguments run in a different order from the constructor: the dto first, then the
        // subject, then the error.
        this.owner.onOrderError(this.response, this.subject, error);
    }
}
