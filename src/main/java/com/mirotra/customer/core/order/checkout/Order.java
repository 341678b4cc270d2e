/*
 * Builds an order view model from a service OrderDetails response by copying each field one to
 * one, with deliveryTime going into the final timestamp field. The constructor also orders the
 * status history. It sorts the list in place with StatusHistoryComparator, which calls back into
 * compareHistoryEntries here, so entries run from the earliest createdAt to the latest. After
 * construction orderStatusHistory is never null, because a missing list is replaced by an empty
 * one.
 */
package com.mirotra.customer.core.order.checkout;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderFeedback;
import com.mirotra.customer.core.order.dto.OrderItemDto;
import com.mirotra.customer.core.order.dto.OrderStatusInfo;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Основная оберткам для ответов сервиса
 */
public class Order extends OrderBase {
    /**
     * The SerializedName keys give the JSON names Gson uses. Each of these fields is also copied
     * from OrderDetails in the constructor, so a new field needs a line there too.
     */
    @SerializedName("orderId")
    public String orderId;
    /**
     * Информация о магазине
     */
    @SerializedName("store")
    public Store store;
    /**
     * Сумма к оплате
     */
    @SerializedName("amount")
    public BigDecimal amount;

    /**
     * Сумма позиций.
     */
    @SerializedName("subTotal")
    public BigDecimal subTotal;

    /**
     * Общая сумма налогов.
     */
    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;

    /**
     * Общая сумма скидок.
     */
    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;

    /**
     * Адрес доставки
     */
    @SerializedName("deliveryAddress")
    public AddressDto deliveryAddress;

    /**
     * Сумма чаевых.
     */
    @SerializedName("tips")
    public BigDecimal tips;

    /**
     * Максимальное количество очков, доступных для списания.
     */
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    /**
     * Количество начисленых баллов
     */
    @SerializedName("pointsEarned")
    public Integer pointsEarned;

    /**
     * Количество потраченых баллов
     */
    @SerializedName("pointsSpent")
    public Integer pointsSpent;

    /**
     * Номер заказа
     */
    @SerializedName("number")
    public Long number;
    /**
     * Время заказа
     */
    @SerializedName("dateCreated")
    public Date dateCreated;
    /**
     * Статус заказа
     */
    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;
    /**
     * Тип заказа
     */
    @SerializedName("orderType")
    public OrderDto.OrderType orderType;
    /**
     * Дополнительные пожелания
     */
    @SerializedName("note")
    public String note;
    /**
     * Статус оплаты
     */
    @SerializedName("paymentStatus")
    public OrderDto.PaymentStatus paymentStatus;
    /**
     * Тип оплаты
     */
    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;
    /**
     * Список позиций заказа
     */
    @SerializedName("orderItems")
    public List<OrderItemDto> orderItems;
    /**
     * Фидбэк пользователя
     */
    @SerializedName("feedback")
    public OrderFeedback feedback;
    /**
     * Столик, если он был выбран пользователем в корзине
     */
    @SerializedName("table")
    public FloorTable table;

    /**
     * Информация по истории заказа
     */
    @SerializedName("orderStatusHistory")
    public List<OrderStatusInfo> orderStatusHistory;

    /**
     * Время доставки заказа
     */
    public final Date timestamp;


    /**
     * Only references are copied: the store, address, item list and history list are the same
     * objects that input holds, so a change made through either side shows in both.
     */
    public Order(OrderDetails input) {
        super();
        this.orderId = input.orderId;
        this.store = input.store;
        this.amount = input.amount;
        this.subTotal = input.subTotal;
        this.totalTaxes = input.totalTaxes;
        this.totalDiscounts = input.totalDiscounts;
        this.deliveryAddress = input.deliveryAddress;
        // timestamp is final, so this constructor is the one place it is assigned; it takes
        // input's deliveryTime.
        this.timestamp = input.deliveryTime;
        this.tips = input.tips;
        this.maxPointsUsableForOrder = input.maxPointsUsableForOrder;
        this.pointsEarned = input.pointsEarned;
        this.pointsSpent = input.pointsSpent;
        this.number = input.number;
        this.dateCreated = input.dateCreated;
        this.orderStatus = input.orderStatus;
        this.orderType = input.orderType;
        this.note = input.note;
        this.paymentStatus = input.paymentStatus;
        this.paymentType = input.paymentType;
        this.orderItems = input.orderItems;
        this.feedback = input.feedback;
        this.table = input.table;
        this.orderStatusHistory = input.orderStatusHistory;
        // The sort runs on the shared list, so input.orderStatusHistory is reordered as well. Each
        // entry needs a non-null createdAt, because compareHistoryEntries calls compareTo on it.
        if (this.orderStatusHistory != null) {
            Collections.sort(this.orderStatusHistory, StatusHistoryComparator.getInstance());
        } else {
            // A missing history becomes an empty mutable list, so callers can iterate over it or
            // add to it without a null check.
            this.orderStatusHistory = new ArrayList<>();
        }
    }

    /**
     * Orders entries ascending by the natural compareTo of createdAt, and a negative result puts
     * lhs first. It is package-private so that StatusHistoryComparator in this package can reach
     * it.
     */
    static int compareHistoryEntries(OrderStatusInfo lhs, OrderStatusInfo rhs) {
        return lhs.createdAt.compareTo(rhs.createdAt);
    }
}
