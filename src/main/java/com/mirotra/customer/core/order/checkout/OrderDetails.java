/*
 * Holds a placed order for display, copied from the order details DTO, with its status history
 * kept sorted oldest first. The constructor and updateFrom copy the same fields and both sort the
 * DTO's history in place, replacing a null history with an empty list; OrderFactory adds the
 * subjects and pointsAvailable afterwards. isPayable, canLeaveFeedback and isPointsRedeemable read
 * the copied status, payment and store fields, while the history lookups read orderStatusHistory,
 * and getSortedHistory caches a separately sorted copy that updateFrom discards.
 */
package com.mirotra.customer.core.order.checkout;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.order.dto.OrderCharge;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderFeedback;
import com.mirotra.customer.core.order.dto.OrderItemDto;
import com.mirotra.customer.core.order.dto.OrderStatusInfo;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderDetails extends OrderBase {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("store")
    public Store store;
    @SerializedName("amount")
    public BigDecimal amount;
    @SerializedName("subTotal")
    public BigDecimal subTotal;
    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;
    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;
    @SerializedName("deliveryAddress")
    public AddressDto deliveryAddress;


    @SerializedName("tips")
    public BigDecimal tips;
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;
    /**
     * Not taken from the DTO; OrderFactory sets it from the store's tenantPoints and
     * isPointsRedeemable reads it.
     */
    public Integer pointsAvailable;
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

    @SerializedName("orderItems")
    public List<OrderItemDto> orderItems;
    @SerializedName("serviceItems")
    public List<OrderCharge> serviceItems;
    @SerializedName("feedback")
    public OrderFeedback feedback;
    @SerializedName("table")
    public FloorTable table;

    @SerializedName("orderStatusHistory")
    public List<OrderStatusInfo> orderStatusHistory;

    @SerializedName("subjects")
    public List<Subject> subjects;


    /**
     * Transient, so Gson skips it; built lazily by getSortedHistory and reset to null by
     * updateFrom.
     */
    private transient List<OrderStatusInfo> cachedHistory;


    /**
     * Copies fields by reference from the DTO; subjects and pointsAvailable are left for the
     * caller.
     */
    OrderDetails(com.mirotra.customer.core.order.dto.OrderDetails orderDetailsDto) {

        this.orderId = orderDetailsDto.orderId;
        this.store = orderDetailsDto.store;
        this.amount = orderDetailsDto.amount;
        this.subTotal = orderDetailsDto.subTotal;
        this.totalTaxes = orderDetailsDto.totalTaxes;
        this.totalDiscounts = orderDetailsDto.totalDiscounts;
        this.deliveryAddress = orderDetailsDto.deliveryAddress;

        this.tips = orderDetailsDto.tips;
        this.maxPointsUsableForOrder = orderDetailsDto.maxPointsUsableForOrder;
        this.pointsEarned = orderDetailsDto.pointsEarned;
        this.pointsSpent = orderDetailsDto.pointsSpent;
        this.number = orderDetailsDto.number;
        this.changeFrom = orderDetailsDto.changeFrom;
        this.partySize = orderDetailsDto.partySize;
        this.dateCreated = orderDetailsDto.dateCreated;

        this.orderStatus = orderDetailsDto.orderStatus;
        this.orderType = orderDetailsDto.orderType;
        this.note = orderDetailsDto.note;
        this.paymentStatus = orderDetailsDto.paymentStatus;
        this.paymentType = orderDetailsDto.paymentType;

        this.orderItems = orderDetailsDto.orderItems;
        this.serviceItems = orderDetailsDto.serviceItems;
        this.feedback = orderDetailsDto.feedback;
        this.table = orderDetailsDto.table;

        this.orderStatusHistory = orderDetailsDto.orderStatusHistory;
        if (orderStatusHistory != null) {
            // Sort the status history by date, oldest first:
            final List<OrderStatusInfo> statusInfo = orderStatusHistory;
            // Sorts the DTO's own list, since statusInfo is the same reference; Collections.sort
            // is stable, so entries with equal createdAt keep their incoming order. Every entry
            // needs a non-null createdAt.
            Collections.sort(statusInfo, (left, right) -> {
                return left.createdAt.compareTo(right.createdAt);
            });
        } else {
            // An absent history becomes an empty list, so the lookups below see a list after
            // construction.
            orderStatusHistory = new ArrayList<>();
        }
    }


    /**
     * Same copy as the constructor, but pointsAvailable keeps its previous value.
     */
    public void updateFrom(com.mirotra.customer.core.order.dto.OrderDetails orderDetailsDto) {

        this.orderId = orderDetailsDto.orderId;
        this.store = orderDetailsDto.store;
        this.amount = orderDetailsDto.amount;
        this.subTotal = orderDetailsDto.subTotal;
        this.totalTaxes = orderDetailsDto.totalTaxes;
        this.totalDiscounts = orderDetailsDto.totalDiscounts;
        this.deliveryAddress = orderDetailsDto.deliveryAddress;

        this.tips = orderDetailsDto.tips;
        this.maxPointsUsableForOrder = orderDetailsDto.maxPointsUsableForOrder;
        this.pointsEarned = orderDetailsDto.pointsEarned;
        this.pointsSpent = orderDetailsDto.pointsSpent;
        this.number = orderDetailsDto.number;
        this.changeFrom = orderDetailsDto.changeFrom;
        this.partySize = orderDetailsDto.partySize;
        this.dateCreated = orderDetailsDto.dateCreated;

        this.orderStatus = orderDetailsDto.orderStatus;
        this.orderType = orderDetailsDto.orderType;
        this.note = orderDetailsDto.note;
        this.paymentStatus = orderDetailsDto.paymentStatus;
        this.paymentType = orderDetailsDto.paymentType;

        this.orderItems = orderDetailsDto.orderItems;
        this.serviceItems = orderDetailsDto.serviceItems;
        this.feedback = orderDetailsDto.feedback;
        this.table = orderDetailsDto.table;

        this.orderStatusHistory = orderDetailsDto.orderStatusHistory;
        // Drops the cached sorted copy so getSortedHistory rebuilds it from the new history.
        this.cachedHistory = null;
        if (orderStatusHistory != null) {
            // Sort the status history by date, oldest first:
            final List<OrderStatusInfo> statusInfo = orderStatusHistory;
            Collections.sort(statusInfo, (left, right) -> left.createdAt.compareTo(right.createdAt));
        } else {
            orderStatusHistory = new ArrayList<>();
        }
    }

    public boolean isPayable() {

        // A null status is logged as an exception and treated as not payable instead of being
        // thrown.
        if (orderStatus == null) {
            Logger.logException(new NullPointerException("Order status is null for order!"));
            return false;
        }

        // Payable needs a status that allows payment, an UNPAID payment status and a non-empty
        // payment processor hash on the store; paymentStatus and store must be non-null here.
        return orderStatus.isPaymentAvailable()
                && paymentStatus.equals(OrderDto.PaymentStatus.UNPAID)
                && !TextUtils.isEmpty(store.paymentProcessorHash);

    }

    public boolean canLeaveFeedback() {

        if (orderStatus == null) {
            Logger.logException(new NullPointerException("Order status is null for order!"));
            return false;
        }

        // The cutoff is one calendar month before now; feedback is allowed only for orders created
        // after it, with a status that allows feedback and no feedback yet.
        Calendar monthBackCalendar = Calendar.getInstance();
        monthBackCalendar.add(Calendar.MONTH, -1);

        return orderStatus.isFeedbackAvailable()
                && dateCreated.after(monthBackCalendar.getTime())
                && feedback == null;
    }

    public boolean isPointsRedeemable() {

        // Same points test as OrderCheckout.hasPointsForOrder, plus the order must still be
        // UNPAID.
        return paymentStatus == OrderDto.PaymentStatus.UNPAID
                && maxPointsUsableForOrder != null && maxPointsUsableForOrder > 0
                && pointsAvailable != null && pointsAvailable > 0;
    }

    // The first entry with the latest creation date, or null if there is none
    @Nullable
    public OrderStatusInfo getLatestStatus() {
        // Scans the whole list; the strict after check keeps the earlier of entries with equal
        // dates, and an empty history gives null.
        OrderStatusInfo latest = null;
        if (orderStatusHistory != null) {
            for (OrderStatusInfo statusEntry : orderStatusHistory) {
                if (latest == null || statusEntry.createdAt.after(latest.createdAt)) {
                    latest = statusEntry;
                }
            }
        }
        return latest;
    }

    @Nullable
    public OrderStatusInfo findStatusEntry(OrderDto.OrderStatus orderStatus) {
        // Returns the first match in list order, which after sorting is the oldest entry with that
        // status; each entry's orderStatus must be non-null.
        if (orderStatusHistory != null)
            for (final OrderStatusInfo statusEntry : orderStatusHistory)
                if (statusEntry.orderStatus.equals(orderStatus)) return statusEntry;
        return null;
    }

    public List<OrderStatusInfo> getSortedHistory() {
        // Built once and rebuilt after updateFrom; other later changes to orderStatusHistory are
        // not reflected.
        if (cachedHistory == null) {
            cachedHistory = null;
            if (orderStatusHistory != null) {
                // Copy the status history and sort it by date, oldest first:
                cachedHistory = new ArrayList<>(orderStatusHistory);
                Collections.sort(
                        cachedHistory,
                        (left, right) -> {
				// If the dates are the same, sort by pay status:
				final int diff = left.createdAt.compareTo(right.createdAt);
                            // Equal dates fall back to payStatus's natural order, so every entry
                            // needs a non-null payStatus.
                            return diff == 0 ? left.payStatus.compareTo(right.payStatus) : diff;
                        });
            }
        }
        // Returns the cached list itself, so changes a caller makes to it persist until updateFrom
        // clears the cache.
        return cachedHistory;
    }

}
