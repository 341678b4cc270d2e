/*
 * Builds a ReloginRequest that sends an order id and a points count in the query string of the
 * apply-points URL and parses the reply as ApiResponse.
 */
package com.mirotra.customer.core.order.request2;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

public class OrderPointsRequest extends ReloginRequest<ApiResponse> {
    public OrderPointsRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, String orderId, Integer points) {
        // Unlike the session requests, this one does not pass the order id to the base class; it
        // appears only in the URL.
        super(ApiUrls.OrderUrls.ApplyPointsUrls.url + "?" + toQueryString(new PointsBody(orderId, points)), ApiResponse.class,
            listener, errorListener);
    }

    /**
     * Returns a new empty Object on each call, since all parameters already travel in the URL.
     */
    @Override
    protected Object getBodyObject() {
        return new Object();
    }

    private static class PointsBody extends ApiRequest.RequestParams {

        @SerializedName("orderId")
        String orderId;

        @SerializedName("points")
        Integer points;

        PointsBody(String orderId, Integer points) {
            this.orderId = orderId;
            this.points = points;
        }
    }
}
