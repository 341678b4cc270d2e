/*
 * Builds the request for one order's details. The id is wrapped in a params object, which the
 * inherited toQueryString renders. The result is appended after "?" to the detailed history URL.
 * The reply is parsed into OrderDetailResponse and goes to the listener or the error listener.
 */
package com.mirotra.customer.core.history.api.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.order.response.OrderDetailResponse;

/**
 * Fetches the details of one placed order of the signed-in customer; the order id travels only in
 * the query string.
 */
public class OrderDetailRequest extends ReloginRequest<OrderDetailResponse> {

    public OrderDetailRequest(Response.Listener<OrderDetailResponse> listener, Response.ErrorListener errorListener,
                              String orderId) {
        super(ApiUrls.ProfileUrls.DetailedHistoryUrls.url + "?" + toQueryString(new OrderIdBody(orderId)),
                OrderDetailResponse.class, listener, errorListener);
    }

    private static class OrderIdBody extends ApiRequest.RequestParams {

        /**
         * The annotated name, not the Java field name, is what the serializer uses as the key for
         * the id.
         */
        @SerializedName("orderId")
        String orderId;

        OrderIdBody(String orderId) {
            this.orderId = orderId;
        }
    }
}
