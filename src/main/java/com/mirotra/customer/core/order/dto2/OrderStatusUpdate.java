/*
 * A Gson-mapped record of an order id, an OrderDto order status and payment status, a reason, and
 * an order number.
 */
package com.mirotra.customer.core.order.dto2;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.dto.OrderDto;

public class OrderStatusUpdate {
    @SerializedName(value = "orderId")
    public String orderId;
    @SerializedName(value = "status")
    public OrderDto.OrderStatus status;
    @SerializedName(value = "payStatus")
    public OrderDto.PaymentStatus payStatus;
    @SerializedName(value = "reason")
    public String reason;
    /**
     * This is a boxed Long, so a key missing from the JSON leaves null rather than 0.
     */
    @SerializedName(value = "orderNumber")
    public Long orderNumber;
}
