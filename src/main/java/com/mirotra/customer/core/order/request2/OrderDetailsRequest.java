/*
 * Builds a session request that carries only the order id, appended as a query string to the
 * cancel-order URL, and parses the reply as a plain ApiResponse.
 */
package com.mirotra.customer.core.order.request2;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.SessionRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

public class OrderDetailsRequest extends SessionRequest<ApiResponse> {

    public OrderDetailsRequest(
        Response.Listener<ApiResponse> response,
        Response.ErrorListener error,
        String orderId) {

        // The id travels in the URL rather than in a body, and is also handed to the base class as
        // its last argument.
        super(ApiUrls.OrderUrls.CancelOrderUrls.url + "?"
                + toQueryString(new OrderDetailsBody(orderId)),
            ApiResponse.class,
            response,
            error,
            orderId);

    }

    /**
     * Exists only to be turned into the query string by toQueryString.
     */
    public static class OrderDetailsBody extends ApiRequest.RequestParams {

        @SerializedName("orderId")
        public String orderId;

        public OrderDetailsBody(String orderId) {
            super();
            this.orderId = orderId;
        }
    }
}
