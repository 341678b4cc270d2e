/*
 * Volley success callback that passes the BindingPayment given at creation, the subscriber and the
 * ApiResponse to finishLocalDelete on the held WorldNetGateway instance.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.payment.model.BindingPayment;

import rx.Subscriber;

final class PaymentResultResponseListener implements Response.Listener<ApiResponse> {

    private final BindingPayment request;
    private final Subscriber subscriber;
    /**
     * The instance that receives every response; it is fixed for the life of this listener.
     */
    private final WorldNetGateway controller;

    private PaymentResultResponseListener(WorldNetGateway controller, BindingPayment request, Subscriber subscriber) {
        this.controller = controller;
        this.request = request;
        this.subscriber = subscriber;
    }

    public static Response.Listener create(WorldNetGateway controller, BindingPayment request, Subscriber subscriber) {
        return new PaymentResultResponseListener(controller, request, subscriber);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Signalling is left to finishLocalDelete, because this listener never calls onNext,
        // onError or onCompleted itself.
        controller.finishLocalDelete(request, subscriber, response);
    }
}
