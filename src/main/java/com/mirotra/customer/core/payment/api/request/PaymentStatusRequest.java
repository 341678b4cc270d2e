/*
 * Builds a GET request to the payment-status URL and reads the reply as a
 * TransactionStatusResponse. The store and order identifiers travel in the query string. There is
 * no body; PaymentStatusParams is only turned into that string by toQueryString before the super
 * call.
 */
package com.mirotra.customer.core.payment.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.payment.api.response.TransactionStatusResponse;

public class PaymentStatusRequest extends ReloginRequest<TransactionStatusResponse> {

    public PaymentStatusRequest(Response.Listener<TransactionStatusResponse> responseListener,
                                Response.ErrorListener errorListener,
                                String storeId,
                                String orderId) {
        super(ApiUrls.OrderUrls.PaymentStatusUrls.url + "?" + toQueryString(new PaymentStatusParams(storeId, orderId)),
                TransactionStatusResponse.class, responseListener, errorListener, Request.Method.GET);

    }

    private static class PaymentStatusParams extends ApiRequest.RequestParams {

        @SerializedName(value = "orderId")
        String orderId;
        @SerializedName(value = "storeId")
        String storeId;

        /**
         * Arguments come as storeId then orderId, the reverse of the field order. The outer
         * constructor passes them in that same order, so both must change together.
         */
        PaymentStatusParams(String storeId, String orderId) {
            this.orderId = orderId;
            this.storeId = storeId;
        }
    }

}
