package com.mirotra.customer.core.order.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.order.dto.OrderDto;

import java.util.List;

/**
 * One page of the customer's past orders; the list sits under the "items" key.
 */
public class OrdersResponse extends ApiResponse<OrdersResponse.OrdersPage> {

    public static class OrdersPage {
        /**
         * Emitted as-is by OrderRepository.fetchOrders, so a missing key gives a null list.
         */
        @SerializedName("items")
        public List<OrderDto> items;
    }
}
