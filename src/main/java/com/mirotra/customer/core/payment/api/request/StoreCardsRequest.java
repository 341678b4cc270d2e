/*
 * Issues a GET to the payment-bindings URL with the store identifier as the only query parameter,
 * and reads the reply as a CardListResponse. StoreParams exists solely to feed toQueryString, and
 * the request carries no body.
 */
package com.mirotra.customer.core.payment.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.payment.api.response.CardListResponse;

/**
 * Loads the saved card bindings for a store.
 */
public class StoreCardsRequest extends ReloginRequest<CardListResponse> {

    public StoreCardsRequest(Response.Listener<CardListResponse> responseListener, Response.ErrorListener errorListener,
                             String storeId) {
        super(ApiUrls.AccountUrls.PaymentBindingsUrls.url + "?" + toQueryString(new StoreParams(storeId)), CardListResponse.class, responseListener, errorListener, Request.Method.GET);
    }

    static class StoreParams extends ApiRequest.RequestParams {
        @SerializedName(value = "storeId")
        private String storeId;

        public StoreParams(String storeId) {
            this.storeId = storeId;
        }
    }
}
