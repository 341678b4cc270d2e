/*
 * Gson-mapped server reply carrying recalculated totals, status, points limit, service charges and
 * item prices for an order. OrderDto.applyServerUpdate copies these fields into the client order
 * and adopts orderId only when the client has none.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class OrderResponse {
    @SerializedName("orderId")
    public String orderId;

    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("subTotal")
    public BigDecimal subTotal;

    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;

    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;

    @SerializedName("subTotalWithoutDelivery")
    public BigDecimal subTotalWithoutDelivery;

    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;

    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    /**
     * applyServerUpdate reads only the price fields of these items and matches them to local items
     * by position.
     */
    @SerializedName("orderItems")
    public List<OrderItem> orderItems;

    @SerializedName("serviceItems")
    public List<OrderCharge> serviceItems;
}
