/*
 * Gson-mapped record of one order state: payment and order status enums from OrderDto, the time it
 * was created and a reason text.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OrderStatusInfo {
    @SerializedName("payStatus")
    public OrderDto.PaymentStatus payStatus;

    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;

    @SerializedName("created")
    public Date createdAt;

    @SerializedName("reason")
    public String reason;
}
