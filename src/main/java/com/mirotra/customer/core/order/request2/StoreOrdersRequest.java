/*
 * Builds a ReloginRequest that sends a store id as a query string on the feedback-subjects URL and
 * parses the reply as OrderListRequest.
 */
package com.mirotra.customer.core.order.request2;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.order.history.OrderListRequest;

public class StoreOrdersRequest extends ReloginRequest<OrderListRequest> {
    public StoreOrdersRequest(Response.Listener<OrderListRequest> listener, Response.ErrorListener errorListener, String storeId) {
        // The store id is the only parameter and travels in the URL; the base class receives 0 as
        // its final argument.
        super(ApiUrls.OrderUrls.FeedbackSubjectsUrls.url + "?" + toQueryString(new StoreIdBody(storeId)),
            OrderListRequest.class, listener, errorListener, 0);
    }

    private static class StoreIdBody extends ApiRequest.RequestParams {

        @SerializedName("storeId")
        String storeId;

        StoreIdBody(String storeId) {
            super();
            this.storeId = storeId;
        }
    }
}
