package com.mirotra.customer.core.order.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.order.response.OrdersResponse;

/**
 * Asks for one page of the signed-in customer's order history. Paging goes in the body as skip
 * and take, as in the store search: page is the number of orders already loaded.
 */
public class OrdersRequest extends ReloginRequest<OrdersResponse> {

    private final PageBody body;

    public OrdersRequest(Response.Listener<OrdersResponse> listener, Response.ErrorListener errorListener,
                         Integer page, Integer pageSize) {
        super(ApiUrls.ProfileUrls.HistoryUrls.url, OrdersResponse.class, listener, errorListener);
        // page is sent as skip. Example: page 40 with pageSize 20 sends {"skip":40,"take":20}.
        this.body = new PageBody(page, pageSize);
    }

    /**
     * Paging travels in this body; the URL carries no parameters.
     */
    @Override
    protected Object getBodyObject() {
        return body;
    }

    private static class PageBody extends ApiRequest.RequestParams {

        @SerializedName("skip")
        Integer skip;

        @SerializedName("take")
        Integer take;

        PageBody(Integer skip, Integer take) {
            this.skip = skip;
            this.take = take;
        }
    }
}
