/*
 * Builds a session request to the save-payment URL for one order, with a body that names the order
 * and its store. The orderId goes both to the SessionRequest constructor and into the body.
 * getBodyObject returns the OrderDetailsParams built once in the constructor, and the reply is
 * read as a plain ApiResponse.
 */
package com.mirotra.customer.core.payment.api.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.SessionRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

public class OrderDetailsRequest extends SessionRequest<ApiResponse> {

    private OrderDetailsParams params;

    public OrderDetailsRequest(Response.Listener<ApiResponse> responseListener, Response.ErrorListener errorListener,
                               String orderId, String storeId) {
        super(ApiUrls.OrderUrls.SavePaymentUrls.url, ApiResponse.class, responseListener, errorListener, orderId);
        this.params = new OrderDetailsParams(orderId, storeId);
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    static class OrderDetailsParams extends ApiRequest.RequestParams {
        @SerializedName(value = "orderId")
        String orderId;
        @SerializedName(value = "storeId")
        String storeId;

        public OrderDetailsParams(String orderId, String storeId) {
            this.orderId = orderId;
            this.storeId = storeId;
        }
    }
}
