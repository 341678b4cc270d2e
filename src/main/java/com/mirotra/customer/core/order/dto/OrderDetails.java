/*
 * Gson-mapped read model of one order with its nested data: store, full delivery address, items as
 * OrderItemDto, service charges, feedback, status history and table. It reuses the enums declared
 * in OrderDto, so the numeric status, type and payment codes in the JSON map to the same constants
 * as for OrderDto. Fields absent from the JSON stay null.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderDetails
{
    @SerializedName("orderId")
    public String orderId;

    @SerializedName("store")
    public Store store;

    @SerializedName("tips")
    public BigDecimal tips;
    @SerializedName("amount")
    public BigDecimal amount;
    @SerializedName("subTotal")
    public BigDecimal subTotal;
    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;
    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;

    /**
     * Full address object, unlike OrderDto, which keeps only the address id.
     */
    @SerializedName("deliveryAddress")
    public AddressDto deliveryAddress;
    @SerializedName("deliveryTime")
    public Date deliveryTime;

    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    @SerializedName("pointsEarned")
    public Integer pointsEarned;
    @SerializedName("pointsSpent")
    public Integer pointsSpent;

    @SerializedName("number")
    public Long number;

    @SerializedName("changeFrom")
    public BigDecimal changeFrom;

    @SerializedName("partySize")
    public Integer partySize;

    @SerializedName("dateCreated")
    public Date dateCreated;

    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;

    @SerializedName("orderType")
    public OrderDto.OrderType orderType;

    @SerializedName("note")
    public String note;

    @SerializedName("paymentStatus")
    public OrderDto.PaymentStatus paymentStatus;
    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;

    @SerializedName("serviceItems")
    public List<OrderCharge> serviceItems;

    /**
     * Items are OrderItemDto, carrying names, images and modifier info, not the OrderItem type
     * that OrderDto holds.
     */
    @SerializedName("orderItems")
    public List<OrderItemDto> orderItems;

    @SerializedName("feedback")
    public OrderFeedback feedback;

    /**
     * Entries keep the order of the JSON array; nothing here sorts them.
     */
    @SerializedName("orderStatusHistory")
    public List<OrderStatusInfo> orderStatusHistory;

    /**
     * Full table object, where OrderDto keeps only tableId.
     */
    @SerializedName("table")
    public FloorTable table;
}
