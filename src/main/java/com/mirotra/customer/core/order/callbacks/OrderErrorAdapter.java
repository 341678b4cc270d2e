/*
 * Handles a failed Volley request by calling the static OrderRepository.onCheckoutError with the
 * OrderDto and subscriber stored at construction plus the VolleyError.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mirotra.customer.core.order.dto.OrderDto;

import rx.Subscriber;

final class OrderErrorAdapter implements Response.ErrorListener {
    private final Subscriber subscriber;
    private final OrderDto response;

    private OrderErrorAdapter(OrderDto response, Subscriber subscriber) {
        this.subscriber = subscriber;
        this.response = response;
    }

    public static Response.ErrorListener lambdaFactory$(OrderDto response, Subscriber subscriber) {
        return new OrderErrorAdapter(response, subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The call is static, so no repository instance is held here.
        OrderRepository.onCheckoutError(this.response, this.subscriber, error);
    }
}
