/*
 * Holds a cart being checked out and decides what the checkout button shows. OrderFactory builds
 * it from an order DTO, then fills in the store, delivery address, table and pointsAvailable,
 * which the constructor leaves unset; updateFrom later refreshes it from a newer DTO.
 * getCheckoutState runs a fixed order of checks and returns a CheckoutState, whose constants give
 * the button label and enabled flag. The delivery checks share findDeliveryZone, which matches the
 * delivery address against the store's zone polygons, so the store must be set before any of them
 * run.
 */
package com.mirotra.customer.core.order.checkout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.order.dto.OrderCharge;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.store.fetch.model.Coordinate;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Polygon;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderCheckout extends OrderBase {

    @SerializedName("store")
    public Store store;
    @SerializedName("deliveryAddress")
    public AddressDto deliveryAddress;
    @SerializedName("table")
    public FloorTable table;

    @SerializedName("failed")
    public boolean failed;
    @SerializedName("inProgress")
    public boolean inProgress;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("restaurantId")
    public String restaurantId;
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

    @SerializedName("orderType")
    public OrderDto.OrderType orderType;
    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;
    @SerializedName("number")
    public Long number;
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;
    /**
     * Not copied by the constructor or updateFrom; OrderFactory sets it from the store's
     * tenantPoints, and hasPointsForOrder reads it.
     */
    public Integer pointsAvailable;
    @SerializedName("paymentStatus")
    public OrderDto.PaymentStatus paymentStatus;
    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;
    @SerializedName("points")
    public Integer points;
    @SerializedName("note")
    public String note;

    @SerializedName("orderItems")
    public List<OrderItem> orderItems;
    @SerializedName("serviceItems")
    public List<OrderCharge> serviceItems;
    @SerializedName("partySize")
    public Integer partySize;
    @SerializedName("changeFrom")
    public BigDecimal changeFrom;
    @SerializedName("paymentInstrument")
    public PaymentOption paymentInstrument;

    /**
     * Zone last found by isNearZoneMinimum, which overwrites it on each delivery call; no other
     * method here reads it.
     */
    private DeliveryArea deliveryZone;

    /**
     * Copies the DTO's scalar, list and payment fields by reference, so the lists are shared with
     * the DTO; store, deliveryAddress, table and pointsAvailable stay null until the caller sets
     * them.
     */
    OrderCheckout(OrderDto orderDto) {

        this.failed = orderDto.failed;
        this.inProgress = orderDto.inProgress;
        this.orderId = orderDto.orderId;
        this.restaurantId = orderDto.restaurantId;
        this.deliveryTime = orderDto.deliveryTime;
        this.amount = orderDto.amount;
        this.subTotal = orderDto.subTotal;
        this.subTotalWithoutDelivery = orderDto.subTotalWithoutDelivery;
        this.totalTaxes = orderDto.totalTaxes;
        this.totalDiscounts = orderDto.totalDiscounts;
        this.dateCreated = orderDto.dateCreated;

        this.orderType = orderDto.orderType;
        this.orderStatus = orderDto.orderStatus;
        this.number = orderDto.number;
        this.maxPointsUsableForOrder = orderDto.maxPointsUsableForOrder;
        this.paymentStatus = orderDto.paymentStatus;
        this.paymentType = orderDto.paymentType;
        this.points = orderDto.points;
        this.note = orderDto.note;

        this.orderItems = orderDto.orderItems;
        this.serviceItems = orderDto.serviceItems;
        this.partySize = orderDto.partySize;
        this.changeFrom = orderDto.changeFrom;
        this.paymentInstrument = orderDto.paymentInstrument;

    }

    /**
     * Refreshes from a newer DTO; unlike the constructor it also takes the DTO's store and
     * resolves the table, while deliveryAddress and pointsAvailable keep their current values.
     */
    public void updateFrom(OrderDto orderDto) {
        this.failed = orderDto.failed;
        this.inProgress = orderDto.inProgress;
        this.orderId = orderDto.orderId;
        this.restaurantId = orderDto.restaurantId;
        this.store = orderDto.store;
        this.deliveryTime = orderDto.deliveryTime;
        this.amount = orderDto.amount;
        this.subTotal = orderDto.subTotal;
        this.subTotalWithoutDelivery = orderDto.subTotalWithoutDelivery;
        this.totalTaxes = orderDto.totalTaxes;
        this.totalDiscounts = orderDto.totalDiscounts;
        this.dateCreated = orderDto.dateCreated;
        this.orderType = orderDto.orderType;
        this.orderStatus = orderDto.orderStatus;
        this.number = orderDto.number;
        this.maxPointsUsableForOrder = orderDto.maxPointsUsableForOrder;
        this.paymentStatus = orderDto.paymentStatus;
        this.paymentType = orderDto.paymentType;
        this.points = orderDto.points;
        this.note = orderDto.note;
        this.orderItems = orderDto.orderItems;
        this.serviceItems = orderDto.serviceItems;
        this.partySize = orderDto.partySize;
        this.changeFrom = orderDto.changeFrom;
        this.paymentInstrument = orderDto.paymentInstrument;
        // The table is looked up by id in the DTO's store; if several tables share the id the last
        // one wins, and with no match or an empty id the previous table is kept.
        if (!TextUtils.isEmpty(orderDto.tableId) && orderDto.store != null) {
            for (FloorTable floorTable : orderDto.store.floorTables) {
                if (floorTable.tableId.equals(orderDto.tableId)) {
                    this.table = floorTable;
                }
            }
        }
    }

    /**
     * Both the order's limit and the customer's balance must be set and above zero; a null in
     * either counts as no points.
     */
    public boolean hasPointsForOrder() {
        return this.maxPointsUsableForOrder != null && this.maxPointsUsableForOrder > 0
                && this.pointsAvailable != null && this.pointsAvailable > 0;
    }

    // The store's delivery zone whose polygons contain the delivery address, or null
    private DeliveryArea findDeliveryZone() {
        // Zones are tried in list order and the first with any polygon holding the address wins.
        // It reads deliveryAddress, so callers need one set when the store has zones.
        List<DeliveryArea> polygonArray = store.deliveryZones;
        if (polygonArray != null && !polygonArray.isEmpty()) {
            for (DeliveryArea zone : polygonArray) {
                for (Polygon polygon : zone.polygons) {
                    // The polygon is rebuilt as LatLng points on every call; nothing is cached
                    // between calls.
                    final List<LatLng> polyCoordinates = new ArrayList<>();
                    for (Coordinate coordinate : polygon.coordinates)
                        polyCoordinates.add(new LatLng(coordinate.latitude, coordinate.longitude));
                    // Geodesic is true, so PolyUtil treats the polygon's edges as great-circle
                    // segments rather than straight lines on the map projection.
                    if (PolyUtil.containsLocation(new LatLng(deliveryAddress.latitude, deliveryAddress.longitude), polyCoordinates, true))
                        return zone;
                }
            }
        }
        // Reached when the store has no zones or no polygon contains the address.
        return null;
    }

    // The lower of the zone's (or, without zones, the store's) delivery minimums
    @Nullable
    private BigDecimal getMinimumDeliveryAmount() {
        DeliveryArea zone = findDeliveryZone();
        if (zone != null) {
            if (zone.minimumSumForDelivery != null && zone.minimumSumForFreeDelivery != null) {
                // With both minimums set the smaller wins: minimumSumForDelivery 20 and
                // minimumSumForFreeDelivery 15 return 15.
                return zone.minimumSumForFreeDelivery.compareTo(zone.minimumSumForDelivery) < 0 ? zone.minimumSumForFreeDelivery : zone.minimumSumForDelivery;
            } else {
                // With one null the other is returned; with both null the result is null and no
                // minimum applies.
                return zone.minimumSumForDelivery == null ? zone.minimumSumForFreeDelivery : zone.minimumSumForDelivery;
            }
        } else if (store.deliveryZones != null && !store.deliveryZones.isEmpty()) {
            // Zones exist but none holds the address, so there is no zone minimum and the minimum
            // check in getCheckoutState is skipped.
            return null;
        } else if (store.minimumSumForDelivery != null && store.minimumSumForFreeDelivery != null) {
            // Same rule as for a zone, applied to the store's own minimums when it defines no
            // zones.
            return store.minimumSumForFreeDelivery.compareTo(store.minimumSumForDelivery) < 0 ? store.minimumSumForFreeDelivery : store.minimumSumForDelivery;
        } else {
            return store.minimumSumForDelivery == null ? store.minimumSumForFreeDelivery : store.minimumSumForDelivery;
        }
    }

    /**
     * Checks run in a fixed order and the first that matches decides: no enabled service or
     * payment type, delivery address outside every zone, store closed (skipped for delivery when
     * the store delivers round the clock), subtotal under the delivery minimum, no delivery
     * address, dine-in without a table while tables exist, missing party size when required, no
     * payment instrument. Past all of them, a tenderId of 0 gives CONFIRM and anything else PAY.
     */
    public OrderCheckout.CheckoutState getCheckoutState() {
        // Example: an open store, a delivery order with an address inside its zone, a minimum of
        // 20 and subTotalWithoutDelivery 18 gives SMALL_DELIVERY_ZONE_AMOUNT; with 25, party size
        // off and no payment instrument it gives SELECT_PAYMENT_INSTRUMENT. orderType must be
        // non-null, and so must subTotalWithoutDelivery when a minimum applies.
        return store.hasEnabledServiceType() && store.hasEnabledPaymentType() ? (orderType.equals(OrderDto.OrderType.DELIVERY) && deliveryAddress != null && !FormatUtils.isAddressInsideAnyZone(deliveryAddress, store.deliveryZones) ? OrderCheckout.CheckoutState.ADDRESS_NOT_IN_ZONE :
                (!store.isOpenNow() && (!store.deliveryRoundTheClock || orderType != OrderDto.OrderType.DELIVERY) ? OrderCheckout.CheckoutState.STORE_CLOSED :
                        (orderType == OrderDto.OrderType.DELIVERY && deliveryAddress != null && getMinimumDeliveryAmount() != null && subTotalWithoutDelivery.compareTo(getMinimumDeliveryAmount()) < 0 ? OrderCheckout.CheckoutState.SMALL_DELIVERY_ZONE_AMOUNT :
                                (orderType.equals(OrderDto.OrderType.DELIVERY) && deliveryAddress == null ? OrderCheckout.CheckoutState.SELECT_DELIVERY_ADDRESS
                                        : orderType.equals(OrderDto.OrderType.DINE_IN) && table == null && store.floorTables != null && !store.floorTables.isEmpty() ? OrderCheckout.CheckoutState.SELECT_TABLE
                                        : store.partySizeEnabled && (partySize == null || partySize <= 0) ? CheckoutState.SELECT_PARTY_SIZE
                                        : paymentInstrument == null ? OrderCheckout.CheckoutState.SELECT_PAYMENT_INSTRUMENT
                                        : paymentInstrument.tenderId != null && paymentInstrument.tenderId == 0 ? OrderCheckout.CheckoutState.CONFIRM : OrderCheckout.CheckoutState.PAY)))) : OrderCheckout.CheckoutState.STORE_OUT_OF_SERVICE;
    }

    // True for a delivery whose subtotal is between 75% and 100% of the free delivery minimum
    public boolean isNearZoneMinimum() {
        // Only deliveries with an address qualify; the zone found is also stored in deliveryZone.
        if (orderType == OrderDto.OrderType.DELIVERY && deliveryAddress != null) {
            deliveryZone = findDeliveryZone();
            if (deliveryZone != null) {
                // Both bounds are strict: with a free-delivery minimum of 40 the lower bound is
                // 30, so a subtotal of 35 gives true while 30 or 40 give false.
                return deliveryZone.minimumSumForFreeDelivery != null &&
                        subTotalWithoutDelivery.compareTo(deliveryZone.minimumSumForFreeDelivery) < 0 &&
                        subTotalWithoutDelivery.compareTo(deliveryZone.minimumSumForFreeDelivery.multiply(BigDecimal.valueOf(0.75D))) > 0;
            }
            // The store's own minimum is used only when it defines no zones; an address outside
            // every existing zone gives false.
            return (store.deliveryZones == null || store.deliveryZones.isEmpty()) && store.minimumSumForFreeDelivery != null &&
                    subTotalWithoutDelivery.compareTo(store.minimumSumForFreeDelivery) < 0 &&
                    subTotalWithoutDelivery.compareTo(store.minimumSumForFreeDelivery.multiply(BigDecimal.valueOf(0.75D))) > 0;
        }
        return false;
    }

    public BigDecimal getZoneAmount() {
        // Unlike getMinimumDeliveryAmount, this falls back to the store's free-delivery minimum
        // even when zones exist but none holds the address; the result may be null.
        DeliveryArea zone = findDeliveryZone();
        return zone != null ? zone.minimumSumForFreeDelivery : this.store.minimumSumForFreeDelivery;
    }

    public BigDecimal sumOrderItems() {
        BigDecimal result = BigDecimal.ZERO;
        // Adds localTotalPrice times quantity per item; an empty list gives ZERO. Items at 3.50
        // with quantity 2 and 1.00 with quantity 1 sum to 8.00.
        for (OrderItem orderItem : orderItems) {
            result = result.add(orderItem.localTotalPrice.multiply(BigDecimal.valueOf(orderItem.quantity)));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on restaurantId alone, so two checkouts for the same restaurant are equal
        // whatever their orderId or items; two null ids are equal.
        if (this != o) {
            if (o != null && this.getClass() == o.getClass()) {
                OrderCheckout orderVo = (OrderCheckout) o;
                return this.restaurantId != null ? this.restaurantId.equals(orderVo.restaurantId) : orderVo.restaurantId == null;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes restaurantId only, matching equals; a null id hashes to 0.
        return this.restaurantId != null ? this.restaurantId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Shows identifiers, flags and status only; amounts and items are left out.
        return "OrderVo{orderId='" + this.orderId + '\'' + ", restaurantId='" + this.restaurantId + '\'' + ", failed=" + this.failed + ", inProgress=" + this.inProgress + ", orderStatus=" + this.orderStatus + '}';
    }

    /**
     * Result of getCheckoutState: each constant fixes whether the button is enabled and builds its
     * label from a string resource.
     */
    public enum CheckoutState {
        STORE_OUT_OF_SERVICE(false) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.store_have_no_supported_service_type);
            }
        },
        STORE_CLOSED(false) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.we_are_closed);
            }
        },
        SMALL_DELIVERY_ZONE_AMOUNT(false) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                // Recomputes the minimum from the order's current store and address, so the label
                // matches the earlier check only if neither changed; the amount is formatted with
                // the store's settings.
                return context.getString(R.string.min_delivery_msg, FormatUtils.formatStoreAmount(order.getMinimumDeliveryAmount(), order.store));
            }
        },
        CONFIRM(true) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.place_order);
            }
        },
        PAY(true) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.order_n_pay);
            }
        },
        ADDRESS_NOT_IN_ZONE(false) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.delivery_zone_error);
            }
        },
        SELECT_PAYMENT_INSTRUMENT(true) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.please_select_payment_method);
            }
        },
        SELECT_TABLE(true) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.select_table_error);
            }
        },
        SELECT_PARTY_SIZE(true) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.select_party_size_error);
            }
        },
        SELECT_DELIVERY_ADDRESS(true) {
            @Override
            public String getButtonLabel(Context context, OrderCheckout order) {
                return context.getString(R.string.select_delivery_address_error);
            }
        };

        /**
         * False only for STORE_OUT_OF_SERVICE, STORE_CLOSED, SMALL_DELIVERY_ZONE_AMOUNT and
         * ADDRESS_NOT_IN_ZONE; every SELECT_ state, CONFIRM and PAY are enabled.
         */
        public final boolean isEnabled;


        CheckoutState(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        /**
         * Only SMALL_DELIVERY_ZONE_AMOUNT reads the order; the other constants ignore it.
         */
        public abstract String getButtonLabel(Context context, OrderCheckout order);
    }
}
