/*
 * Builds a session request that sends an order to the create-or-update URL and parses the reply as
 * OrderDetailRequest. The constructor snapshots the OrderDto into an OrderCreateBody, and
 * getBodyObject hands that body back. Changes to the dto after construction are therefore not
 * sent, apart from the modifier lists that the payloads share.
 */
package com.mirotra.customer.core.order.request2;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.SessionRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.dto.OrderItemPayload;
import com.mirotra.customer.core.order.history.OrderDetailRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderCreateRequest extends SessionRequest<OrderDetailRequest> {

    private OrderCreateBody body;

    public OrderCreateRequest(Response.Listener<OrderDetailRequest> response,
                              Response.ErrorListener error,
                              OrderDto orderDto) {
        // The order id is passed to the base class as well as placed in the body.
        super(ApiUrls.OrderUrls.CreateOrUpdateUrls.url, OrderDetailRequest.class, response, error, orderDto.orderId);

        body = new OrderCreateBody(orderDto);
    }

    public static class OrderCreateBody extends ApiRequest.RequestParams {

        //ORDER FIELDS

        @SerializedName("orderId")
        public String orderId;

        @SerializedName("storeId")
        public String storeId;

        @SerializedName("orderType")
        public OrderDto.OrderType orderType;

        @SerializedName("deliveryTime")
        public Date deliveryTime;

        @SerializedName("note")
        public String note;

        @SerializedName("deliveryAddressId")
        public String deliveryAddressId;

        @SerializedName("tableId")
        public String tableId;

        @SerializedName("partySize")
        public Integer partySize;

        @SerializedName("changeFrom")
        public BigDecimal changeFrom;

        @SerializedName("orderItems")
        public List<OrderItemPayload> orderItems;

        /**
         * Some names differ between dto and JSON: restaurantId goes out as storeId, and
         * deliveryAddress as deliveryAddressId.
         */
        public OrderCreateBody(OrderDto orderDto) {
            this.orderId = orderDto.orderId;
            this.storeId = orderDto.restaurantId;
            this.orderType = orderDto.orderType;
            this.deliveryTime = orderDto.deliveryTime;
            this.note = orderDto.note;
            this.deliveryAddressId = orderDto.deliveryAddress;
            this.tableId = orderDto.tableId;
            this.partySize = orderDto.partySize;
            this.changeFrom = orderDto.changeFrom;

            // orderDto.orderItems must be non-null, and an empty list sends no items. Each item
            // becomes an OrderItemPayload, so display fields and prices are not sent.
            this.orderItems = new ArrayList<>();
            for (OrderItem item : orderDto.orderItems) {
                orderItems.add(new OrderItemPayload(item));
            }
        }
    }

    /**
     * Returns the body built in the constructor; it is not rebuilt from the dto on each call.
     */
    @Override
    protected Object getBodyObject() {
        return body;
    }
}
