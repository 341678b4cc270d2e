/*
 * Client-side order that is built, sent and refreshed through Gson. It starts either empty with a
 * random id or as a copy of an OrderCheckout, and later absorbs totals, status, service charges
 * and per-item prices from an OrderResponse in applyServerUpdate. Helper methods sum the local
 * items' prices and quantities and format the creation date with an optional today or yesterday
 * prefix. The nested enums map numeric JSON codes for payment type, payment status, order status
 * and order type to string, drawable and color resources. Equality and hashing use only
 * restaurantId, while getBindingId exposes orderId.
 */
package com.mirotra.customer.core.order.dto;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.payment.web.BindingIdHolder;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.store.fetch.model.OrderTypeSetting;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class OrderDto implements BindingIdHolder {
    @SerializedName("orderId")
    public String orderId;

    @SerializedName("restaurantId")
    public String restaurantId;

    @SerializedName("failed")
    public boolean failed;

    @SerializedName("inProgress")
    public boolean inProgress;

    @SerializedName("store")
    public Store store;

    @SerializedName("deliveryAddress")
    public String deliveryAddress; // address id
    @SerializedName("deliveryTime")
    public Date deliveryTime;

    @SerializedName("amount")
    public BigDecimal amount;
    @SerializedName("subTotal")
    public BigDecimal subTotal;
    @SerializedName("subTotalWithoutDelivery")
    public BigDecimal subTotalWithoutDelivery;
    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;
    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;

    @SerializedName("dateCreated")
    public Date dateCreated;

    @SerializedName("orderStatus")
    public OrderStatus orderStatus;

    @SerializedName("orderType")
    public OrderType orderType;

    @SerializedName("number")
    public Long number;

    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    @SerializedName("paymentStatus")
    public PaymentStatus paymentStatus;
    @SerializedName("paymentType")
    public PaymentType paymentType;
    @SerializedName("points")
    public Integer points;

    @SerializedName("pointsEarned")
    public Integer pointsEarned;
    @SerializedName("pointsSpent")
    public Integer pointsSpent;

    @SerializedName("note")
    public String note;

    @SerializedName("serviceItems")
    public List<OrderCharge> serviceItems;

    @SerializedName("orderItems")
    public List<OrderItem> orderItems;

    @SerializedName("changeFrom")
    public BigDecimal changeFrom;

    @SerializedName("paymentInstrument")
    public PaymentOption paymentInstrument;

    @SerializedName("partySize")
    public Integer partySize;

    @SerializedName("tableId")
    public String tableId;


    /**
     * A new order gets a random UUID as its id and an empty mutable item list, so
     * calculateItemsTotal and totalQuantity work before any item is added. The other fields stay
     * null or false, apart from the default type.
     */
    public OrderDto() {
        orderId = UUID.randomUUID().toString();
        orderType = OrderType.TAKE_OUT; // as default type
        orderItems = new ArrayList<>();
    }

    /**
     * Copies the checkout field by field. orderItems is assigned by reference, so the order and
     * the checkout share one list and changes made through either are seen by both. serviceItems,
     * pointsEarned and pointsSpent are not copied and stay null.
     */
    public OrderDto(OrderCheckout chk) {

        failed = chk.failed;
        inProgress = chk.inProgress;

        orderId = chk.orderId;
        restaurantId = chk.restaurantId;

        store = chk.store;

        // Only the address id is kept; with no address, deliveryAddress stays null.
        if (chk.deliveryAddress != null)
            this.deliveryAddress = chk.deliveryAddress.addressId;
        this.deliveryTime = chk.deliveryTime;

        amount = chk.amount;
        subTotal = chk.subTotal;
        subTotalWithoutDelivery = chk.subTotalWithoutDelivery;
        totalTaxes = chk.totalTaxes;
        totalDiscounts = chk.totalDiscounts;

        dateCreated = chk.dateCreated;
        orderType = chk.orderType;
        orderStatus = chk.orderStatus;
        number = chk.number;

        maxPointsUsableForOrder = chk.maxPointsUsableForOrder;

        paymentStatus = chk.paymentStatus;
        paymentType = chk.paymentType;
        points = chk.points;

        note = chk.note;

        orderItems = chk.orderItems;
        changeFrom = chk.changeFrom;
        paymentInstrument = chk.paymentInstrument;
        partySize = chk.partySize;

        // Only the table id is kept; tableId stays null when the checkout has no table.
        if (chk.table != null){
            tableId = chk.table.tableId;
        }
    }

    /**
     * Copies totals, status, service items and item prices from a server response into this order.
     * @param srv - from server
     */
    public void applyServerUpdate(OrderResponse srv) {
        // A null response leaves the order untouched.
        if (srv == null)
            return;

        // An id already held locally wins; the server id fills it only when none is set.
        if (orderId == null)
            orderId = srv.orderId;

        // These fields are overwritten unconditionally, so a null from the server clears the local
        // value.
        amount = srv.amount;
        subTotal = srv.subTotal;
        subTotalWithoutDelivery = srv.subTotalWithoutDelivery;
        totalTaxes = srv.totalTaxes;
        totalDiscounts = srv.totalDiscounts;
        orderStatus = srv.orderStatus;
        maxPointsUsableForOrder = srv.maxPointsUsableForOrder;
        serviceItems = srv.serviceItems;

        // Items are matched by position, not by id: the i-th server item updates the i-th local
        // item, so both lists must be in the same order.
        if (srv.orderItems != null) {
            int i = 0;
            for (OrderItem ii : srv.orderItems) {
                // Extra server items are logged once and the loop stops. For example, 3 local and
                // 4 server items update the first 3 and then log. Fewer server items leave the
                // trailing local items unchanged.
                if (i >= orderItems.size()) {
                    Logger.logException(new IndexOutOfBoundsException("order items from server not same as on client"));
                    break;
                }
                // Only the three server price fields are copied; quantity and localTotalPrice keep
                // their client values.
                orderItems.get(i).totalPrice = ii.totalPrice;
                orderItems.get(i).price = ii.price;
                orderItems.get(i).basePrice = ii.basePrice;
                i++;
            }
        }
    }

    /**
     * Uses the client-side localTotalPrice times quantity, not the server totals. For example,
     * items of 2.50 x 2 and 1.00 x 3 give 5.00 + 3.00 = 8.00. An empty list gives BigDecimal.ZERO.
     */
    public BigDecimal calculateItemsTotal() {
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderItem ii : orderItems) {
            sum = sum.add(ii.localTotalPrice.multiply(BigDecimal.valueOf(ii.quantity)));
        }
        return sum;
    }

    /**
     * Adds the item quantities; for example, 2 and 3 give 5, and an empty list gives 0.
     */
    public int totalQuantity(){
        int sum = 0;
        for (OrderItem ii: orderItems){
            sum += ii.quantity;
        }
        return  sum;
    }

    // "yesterday"/"today" prefix for the given date, empty otherwise
    private String dayLabel(Date date){
        String result = "";
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so the previous day is correct on the
        // first day of a month or year.
        yesterday.add(Calendar.DATE, -1);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);
        // Both year and day-of-year must match, so the same day in another year gets no prefix.
        // All three calendars use the default time zone.
        if (yesterday.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)){
            // The resource text is joined directly before the formatted date, so any separator has
            // to be part of the resource itself.
            result = Application.getInstance().getString(R.string.yesterday_slash);
        } else if (today.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)){
            result = Application.getInstance().getString(R.string.today_slash);
        }
        return result;
    }

    public String formattedDate(){
        String res = "";
        // Without dateCreated the result is the empty string.
        if (dateCreated != null){
            // Full weekday name, full month name and day number in the default locale, with no
            // year. A new formatter is built on each call.
            DateFormat df = new SimpleDateFormat("EEEE, MMMM d");
            res = dayLabel(dateCreated) + df.format(dateCreated);
        }
        return  res;
    }

    /**
     * Returns dateCreated, or the current date if dateCreated is not set.
     */
    public Date dateOrNow(){
        // Each call without dateCreated creates a new Date, so repeated calls return different
        // instants.
        return dateCreated != null ? dateCreated: new Date();
    }

    /**
     * Two orders are equal when their restaurantId values match, even if their orderId and items
     * differ, and two orders with a null restaurantId are also equal. A HashSet therefore keeps at
     * most one order per restaurantId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderDto orderDto = (OrderDto) o;

        return restaurantId != null ? restaurantId.equals(orderDto.restaurantId) : orderDto.restaurantId == null;
    }

    /**
     * Uses the same single field as equals, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return restaurantId != null ? restaurantId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OrderDto{" +
                "orderId='" + orderId + '\'' +
                ", restaurantId='" + restaurantId + '\'' +
                ", failed=" + failed +
                ", inProgress=" + inProgress +
                ", orderStatus=" + orderStatus +
                '}';
    }

    /**
     * Binds by orderId, not by the restaurantId that equality uses.
     */
    @Override
    public String getBindingId() {
        return this.orderId;
    }

    /**
     * Gson maps the codes 0 to 4 to these constants. Each constant carries a name string, a "with"
     * phrase string and an icon, read through the getters.
     */
    public enum PaymentType {

        @SerializedName("0")
        UNKNOWN(R.string.payment_cash_onsite_with, R.string.payment_unknown_with, R.drawable.ic_payment_onsite),
        @SerializedName("1")
        CASH(R.string.cash_onsite, R.string.payment_cash_onsite_with, R.drawable.ic_payment_onsite),
        @SerializedName("2")
        CARD(R.string.card_onsite, R.string.payment_card_onsite_with, R.drawable.ic_payment_card),
        @SerializedName("3")
        GIFT_CARD(R.string.gift_card, R.string.payment_gift_card_with, R.drawable.ic_payment_card),
        @SerializedName("4")
        MOBILE(R.string.enter_card, R.string.payment_mobile_with, R.drawable.ic_payment_card);

        private final int nameRes;
        private final int withNameRes;
        private final int iconRes;

        PaymentType(@StringRes int nameRes, @StringRes int withNameRes, @DrawableRes int iconRes) {
            this.nameRes = nameRes;
            this.withNameRes = withNameRes;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getWithNameRes() {
            return withNameRes;
        }

        public int getNameRes() {
            return nameRes;
        }
    }

    /**
     * Only codes 1 to 3 exist; there is no constant for 0. The resource ids are public fields
     * rather than getters.
     */
    public enum PaymentStatus {

        @SerializedName("1")
        UNPAID(R.string.payment_status_unpaid, R.drawable.ic_status_unpaid_colored),
        @SerializedName("2")
        PAID(R.string.payment_status_paid, R.drawable.ic_status_paid_colored),
        @SerializedName("3")
        REFUND(R.string.payment_status_refunded, R.drawable.ic_status_refund_colored);

        @StringRes
        public final int nameRes;
        @DrawableRes
        public final int iconRes;


        PaymentStatus(int nameRes, int iconRes) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }


    /**
     * value repeats the JSON code as an int. The two trailing flags make payment unavailable only
     * for CANCELED and VOID, and make feedback available only for CLOSED.
     */
    public enum OrderStatus {

        @SerializedName("0")
        DRAFT(                  0,  R.color.status_closed,      R.drawable.ic_order_status_draft,       R.drawable.ic_order_status_draft_colored,   R.string.order_status_draft,               true,   false),
        @SerializedName("1")
        NEW(                    1,  R.color.status_new,         R.drawable.ic_order_status_new,         R.drawable.ic_order_status_new_colored,     R.string.order_status_new,                 true,    false),
        @SerializedName("2")
        ON_HOLD(                2,  R.color.status_closed,       R.drawable.ic_status_on_hold,         R.drawable.ic_status_on_hold_colored,       R.string.order_status_on_hold,         true,    false),
        @SerializedName("3")
        CHANGED(                3,  R.color.status_progress,    R.drawable.ic_status_changed,           R.drawable.ic_status_changed_colored,       R.string.order_status_changed,             true,    false),
        @SerializedName("4")
        CONFIRMED(              4,  R.color.status_progress,    R.drawable.ic_order_status_confirmed,   R.drawable.ic_order_status_confirmed_colored,   R.string.order_status_confirmed,         true,    false),
        @SerializedName("5")
        IN_PROGRESS(            5,  R.color.status_progress,   R.drawable.ic_order_status_inprogress,  R.drawable.ic_order_status_inprogress_colored, R.string.order_status_in_progress,        true,    false),
        @SerializedName("6")
        DONE(                   6,  R.color.status_positive,    R.drawable.ic_order_status_ready,       R.drawable.ic_order_status_ready_colored,   R.string.order_status_done,              true,    false),
        @SerializedName("7")
        ASSIGN_TO_DRIVER(       7,  R.color.status_progress,    R.drawable.ic_status_assigned,         R.drawable.ic_status_assigned_colored,       R.string.order_status_assign_driver,  true,    false),
        @SerializedName("8")
        ON_DELIVERY(            8,  R.color.status_progress,    R.drawable.ic_order_status_delivery,    R.drawable.ic_order_status_delivery_colored, R.string.order_status_delivery,          true,    false),
        @SerializedName("9")
        DELIVERED(              9,  R.color.status_positive,        R.drawable.ic_status_delivered,     R.drawable.ic_status_delivered_colored,      R.string.order_status_delivered,         true,    false),
        @SerializedName("10")
        CANCELED(               10, R.color.status_negative,    R.drawable.ic_order_status_canceled,    R.drawable.ic_order_status_canceled_colored,  R.string.order_status_canceled,          false,    false),
        @SerializedName("11")
        CLOSED(                 11, R.color.status_closed,      R.drawable.ic_order_status_closed,      R.drawable.ic_order_status_closed_colored,   R.string.order_status_closed,            true,    true),
        @SerializedName("12")
        VOID(                   12, R.color.status_negative,    R.drawable.ic_order_status_void,        R.drawable.ic_order_status_void_colored,     R.string.order_status_void,              false,    false);

        private final int value;
        private final int colorRes;
        private final int iconRes;
        private final int iconResColored;
        private final int nameRes;

        private final boolean paymentAvailable;
        private final boolean feedbackAvailable;

        public int getValue() {
            return value;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getIconResColored() {
            return iconResColored;
        }

        public int getColorRes() {
            return colorRes;
        }

        public boolean isFeedbackAvailable() {
            return feedbackAvailable;
        }

        public boolean isPaymentAvailable() {
            return paymentAvailable;
        }

        /**
         * The parameter available becomes paymentAvailable and feedback becomes feedbackAvailable,
         * in the order in which the constants list them.
         */
        OrderStatus(int value,  int colorRes, @DrawableRes int iconRes, @DrawableRes int iconResColored,  @StringRes int nameRes, boolean available, boolean feedback) {
            this.value = value;
            this.colorRes = colorRes;
            this.iconRes = iconRes;
            this.iconResColored = iconResColored;
            this.nameRes = nameRes;
            this.paymentAvailable = available;
            this.feedbackAvailable = feedback;
        }
    }

    /**
     * Codes are 1, 3, 4 and 5, with no 2, and filterValue repeats each code as a string. QUICK
     * reuses the take-out icon.
     */
    public enum OrderType {

        @SerializedName("1")
        DINE_IN(R.string.order_type_dine_in, R.drawable.ic_dine_in, "1"),
        @SerializedName("3")
        TAKE_OUT(R.string.order_type_takeout, R.drawable.ic_take_out, "3"),
        @SerializedName("4")
        DELIVERY(R.string.order_type_delivery, R.drawable.ic_delivery, "4"),
        @SerializedName("5")
        QUICK(R.string.order_type_quick, R.drawable.ic_take_out, "5");

        public final int nameRes;
        public final int iconRes;
        public final String filterValue;

        OrderType(@StringRes int nameRes, @DrawableRes int iconRes, String fvalue) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
            this.filterValue = fvalue;
        }

        /**
         * Keeps the enabled settings that have a type, in list order and with duplicates kept. For
         * example, DINE_IN enabled, DELIVERY disabled and an enabled setting with a null type give
         * [DINE_IN]. A null list gives an empty list.
         */
        public static List<OrderType> getTypeForChoice(List<OrderTypeSetting> types) {
            List<OrderType> result = new ArrayList<>();
            if (types != null) {
                for (OrderTypeSetting setting : types) {
                    if (setting.enabled && setting.orderType != null) {
                        result.add(setting.orderType);
                    }
                }
            }
            return result;
        }
    }
}
