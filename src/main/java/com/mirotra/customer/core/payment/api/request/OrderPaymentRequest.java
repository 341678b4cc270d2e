/*
 * Builds the request to the cancel-payment URL for an order and expects an EmptyPaymentResponse.
 * orderId and storeId travel in the query string rather than in a body. The params object exists
 * only so that toQueryString can turn it into that string before the super call.
 */
package com.mirotra.customer.core.payment.api.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.payment.api.response.EmptyPaymentResponse;

public class OrderPaymentRequest extends ReloginRequest<EmptyPaymentResponse> {

    public OrderPaymentRequest(Response.Listener<EmptyPaymentResponse> responseListener, Response.ErrorListener errorListener,
                               String orderId, String storedId) {
        // The query string is built inline because no statement may run before super(). This
        // overload takes no method argument, unlike PaymentStatusRequest, which passes GET.
        super(ApiUrls.OrderUrls.CancelPaymentUrls.url + "?" + toQueryString(new OrderStoreParams(orderId, storedId)),
                EmptyPaymentResponse.class, responseListener, errorListener);
    }

    private static class OrderStoreParams extends ApiRequest.RequestParams {

        @SerializedName(value = "orderId") String orderId;
        @SerializedName(value = "storeId") String storeId;

        public OrderStoreParams(String orderId, String storedId) {
            this.orderId = orderId;
            this.storeId = storedId;
        }
    }
}
