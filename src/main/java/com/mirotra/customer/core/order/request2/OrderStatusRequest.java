/*
 * Builds a session request that looks up an order by appending its id as a query string to the
 * checkout URL, and parses the reply as OrderHistoryRequest.
 */
package com.mirotra.customer.core.order.request2;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.SessionRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.history.OrderHistoryRequest;

public class OrderStatusRequest extends SessionRequest<OrderHistoryRequest> {

    /**
     * Only orderId is read from the dto, so orderDto must be non-null while its other fields may
     * hold anything.
     */
    public OrderStatusRequest(Response.Listener<OrderHistoryRequest> listener, Response.ErrorListener errorListener, OrderDto orderDto) {

        // The id is used twice: in the query string and as the base class's last argument.
        super(ApiUrls.OrderUrls.CheckoutUrls.url + "?" + toQueryString(new OrderLookupBody(orderDto.orderId)),
            OrderHistoryRequest.class,
            listener,
            errorListener,
            orderDto.orderId);
    }

    public static class OrderLookupBody extends ApiRequest.RequestParams {

        @SerializedName("orderId")
        public String orderId;

        public OrderLookupBody(String orderId) {
            super();
            this.orderId = orderId;
        }
    }
}
