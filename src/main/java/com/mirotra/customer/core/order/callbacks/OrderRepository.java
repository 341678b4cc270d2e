/*
 * Coordinates the locally cached orders in OrderCache with the order network calls. Local edits
 * change an OrderDto and write it back through the cache: saving, updating with item merging,
 * replacing an item, setting the delivery time and pruning the order against a store menu. Network
 * flows are exposed as RxJava Observables. sendOrder posts the order and, on success, applies the
 * server result and caches the order again. checkoutOrder sends the order first and issues the
 * status request only after that, then drops the cached order once the status request succeeds.
 * Requests are queued with NetUtils and report back through Volley callbacks that pass the result
 * to a subscriber or subject.
 */
package com.mirotra.customer.core.order.callbacks;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.cache.Repository;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.history.api.request.OrderDetailRequest;
import com.mirotra.customer.core.order.request.OrdersRequest;
import com.mirotra.customer.core.order.response.OrderDetailResponse;
import com.mirotra.customer.core.order.response.OrdersResponse;
import com.mirotra.customer.core.order.dto.Modifier;
import com.mirotra.customer.core.order.dto.ModifierSelection;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.request2.OrderCreateRequest;
import com.mirotra.customer.core.order.request2.OrderDetailsRequest;
import com.mirotra.customer.core.order.request2.OrderPointsRequest;
import com.mirotra.customer.core.order.request2.OrderStatusRequest;
import com.mirotra.customer.core.order.history.OrderHistoryRequest;
import com.mirotra.customer.core.store.fetch.model.CommonModifier;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class OrderRepository {
    /**
     * Single cache instance; every read and write in this class goes through it.
     */
    private Repository<String, OrderDto> orderCache = new OrderCache();

    public Observable<OrderDto> observeOrder(final String storeId) {
        // The cache is read only when the Observable is subscribed. It emits one value, the found
        // order or null, then completes.
        return Observable.create(subscriber -> emitCachedOrder(storeId, subscriber));
    }

    final void emitCachedOrder(String storeId, Subscriber<? super OrderDto> subscriber) {
        subscriber.onNext(orderCache.findById(storeId));
        subscriber.onCompleted();
    }

    public OrderDto getOrder(String storeId) {
        return orderCache.findById(storeId);
    }

    public OrderDto findOrderByStore(final String storeId) {
        final List<OrderDto> all = orderCache.filter(order -> isOrderOfStore(storeId, order));
        OrderDto order = null;
        if (all != null && !all.isEmpty()) {
            // More than one order for a store is logged as an exception but not rejected, and the
            // first match is returned.
            if (all.size() > 1)
                Logger.logException(new Exception("several orders for store: " + storeId));
            order = all.get(0);
        }
        return order;
    }

    static Boolean isOrderOfStore(String storeId, OrderDto order) {
        return order.store.storeId.equals(storeId);
    }

    public void saveOrder(OrderDto order) {
        orderCache.addOrUpdate(order);
    }

    public void updateOrder(OrderDto order) {
        // The lookup first uses the incoming order's orderId as the cache key and falls back to a
        // scan by store id. With no match the order is stored as it is.
        OrderDto existingItem = getOrder(order.orderId);
        if (existingItem == null) {
            existingItem = findOrderByStore(order.store.storeId);
        }

        if (existingItem == null) {
            orderCache.addOrUpdate(order);
        } else {
            // merge added items old items with new ones
            OrderDto orderToSave = mergeOrders(order, existingItem);
            orderCache.addOrUpdate(orderToSave);
        }
    }

    /**
     * Merges into olderOrder itself, not a copy: the older instance is changed and returned. The
     * delivery time comes from the newer order. An item already present, as decided by OrderItem
     * equality, gets its quantity summed and its totalPrice taken from the newer item. For
     * example, old quantity 2 plus new quantity 1 with a newer totalPrice of 5 gives quantity 3
     * and totalPrice 5. Other new items are appended.
     */
    private OrderDto mergeOrders(OrderDto mostRecentOrder, OrderDto olderOrder) {
        OrderDto resultOrder = olderOrder;
        // update delivery time
        resultOrder.deliveryTime = mostRecentOrder.deliveryTime;
        // merge order items
        for (OrderItem newItem : mostRecentOrder.orderItems) {
            // if item old items contains item from new order then just increase quantity
            if (resultOrder.orderItems.contains(newItem)) {
                OrderItem olderItem = resultOrder.orderItems.get(resultOrder.orderItems.indexOf(newItem));
                olderItem.quantity += newItem.quantity;
                olderItem.totalPrice = newItem.totalPrice;
            // else add from new order to old items
            } else {
                resultOrder.orderItems.add(newItem);
            }
        }
        return resultOrder;
    }

    public void updateOrderItem(OrderItem updatedItem, String storeId) {
        OrderDto order = getOrder(storeId);

        Logger.logDebug(updatedItem.description);

        // Matching on orderItemId ignores case. The matched item is removed and the update
        // appended, so it moves to the end. The loop stops right after the swap, so the iterator
        // is never advanced after the list changed. With no match the order is saved unchanged.
        for (OrderItem item : order.orderItems) {
            if (item.orderItemId.equalsIgnoreCase(updatedItem.orderItemId)) {
                order.orderItems.remove(item);
                order.orderItems.add(updatedItem);
                break;
            }
        }

        orderCache.addOrUpdate(order);
    }

    public void setOrderTime(String storeId, Date time) {
        // Does nothing when no order exists for the store; otherwise the order is written back
        // with replace rather than addOrUpdate.
        OrderDto order = findOrderByStore(storeId);
        if (order != null) {
            order.deliveryTime = time;
            orderCache.replace(order);
        }
    }

    public void removeOrder(String storeId) {
        orderCache.removeById(storeId);
    }


    /** removes order details not available in menu */
    public List<String> applyStoreMenu(final List<MenuCategory> menuCategories, final String storeId) {
        // Each order item is rebuilt from the current menu data rather than patched, taking the
        // menu's name, promo price, image and modifier prices. The returned list holds the names
        // of items that did not survive. With no cached order the result is empty and nothing is
        // written.
        OrderDto order = findOrderByStore(storeId);
        final List<OrderItem> resultOrderItems = new ArrayList<>();

        final List<String> unavailableItemNames = new ArrayList<>();

        if (order != null) {
            boolean allItemsAreAvailable = true;
            // Iterates over a copy. Surviving items are collected in resultOrderItems, and the
            // order's list is swapped only after the loop.
            for (OrderItem orderItem : new ArrayList<>(order.orderItems)) {
                boolean itemIsInMenu = false;

                for (MenuCategory category : menuCategories) {
                    for (MenuItem2 menuItem : category.menuItems) {
                        // Matching runs on menuItemId across every category. If several menu items
                        // share the id, each match can add its own rebuilt item.
                        if (orderItem.menuItemId.equals(menuItem.menuItemId)) {
                            BigDecimal modifiersTotalPrice = BigDecimal.ZERO;
                            StringBuilder descriptionBuilder = new StringBuilder();
                            List<Modifier> availableRelatedModifiers = new ArrayList<>();
                            String delimiter = "";

                            //processing related modifiers
                            boolean allRelatedModifiersAreAvailable = true;
                            if (orderItem.relatedModifiers != null) {
                                // text for modifiers that user choose in order item
                                for (Modifier relatedModifier : orderItem.relatedModifiers) {
                                    boolean modifierExistInMenu = false;
                                    // A chosen related modifier is kept only if some modifier of
                                    // the menu item has its id. A kept one becomes a new Modifier
                                    // with the old quantity, and the menu's name and price are
                                    // used for it.
                                    for (RelatedModifier m : menuItem.getAllModifiers()) {
                                        if (relatedModifier.modifierId.equals(m.relatedModifierId)) {
                                            modifierExistInMenu = true;
                                            Modifier modifier = new Modifier(m.relatedModifierId, relatedModifier.quantity);
                                            availableRelatedModifiers.add(modifier);

                                            descriptionBuilder.append(delimiter);
                                            descriptionBuilder.append(m.name).append(" (");
                                            // For example, a menu price of 0.50 with quantity 2
                                            // appends "Name (2 x <formatted 0.50>)" and adds 1.00
                                            // to modifiersTotalPrice. Quantity 1 leaves out the "n
                                            // x" prefix.
                                            if (modifier.quantity > 1) {
                                                descriptionBuilder.append(String.valueOf(modifier.quantity)).append(" x ");
                                            }
                                            descriptionBuilder.append(FormatUtils.formatAmount(m.price)).append(")");

                                            modifiersTotalPrice = modifiersTotalPrice.add(m.price.multiply(BigDecimal.valueOf(modifier.quantity)));
                                            // Every line after the first is preceded by a newline.
                                            // delimiter is shared by related and common modifiers,
                                            // so both kinds form one description.
                                            delimiter = "\n";
                                        }
                                    }
                                    // One missing related modifier makes the whole item
                                    // unavailable; it is not just dropped from the item.
                                    allRelatedModifiersAreAvailable = allRelatedModifiersAreAvailable && modifierExistInMenu;
                                }
                            }

                            //processing common modifiers
                            boolean allCommonModifiersAreAvailable = true;
                            List<ModifierSelection> availableCommonModifiers = new ArrayList<>();
                            if (orderItem.commonModifiers != null) {
                                for (ModifierSelection commonModifierGroup : orderItem.commonModifiers) {
                                    // all common modifiers for menu item
                                    boolean commonModifierExistsInMenu = false;
                                    // Common modifiers are searched in every child of every
                                    // modifier group of the menu item. The pricing and description
                                    // rules are the same as for related modifiers.
                                    for (ModifierGroup modifierGroup : menuItem.modifierGroups) {
                                        for (CommonModifier commonModifier : modifierGroup.children) {
                                            if (commonModifierGroup.modifierId.equals(commonModifier.modifierId)) {
                                                commonModifierExistsInMenu = true;
                                                ModifierSelection newModifierSelection = new ModifierSelection();
                                                newModifierSelection.modifierId = commonModifierGroup.modifierId;
                                                newModifierSelection.quantity = commonModifierGroup.quantity;

                                                availableCommonModifiers.add(newModifierSelection);

                                                descriptionBuilder.append(delimiter);
                                                descriptionBuilder.append(commonModifier.name).append(" (");
                                                if (newModifierSelection.quantity > 1) {
                                                    descriptionBuilder.append(String.valueOf(newModifierSelection.quantity)).append(" x ");
                                                }
                                                descriptionBuilder.append(FormatUtils.formatAmount(commonModifier.price)).append(")");
                                                delimiter = "\n";

                                                modifiersTotalPrice = modifiersTotalPrice.add(commonModifier.price.multiply(BigDecimal.valueOf(newModifierSelection.quantity)));
                                            }
                                        }
                                    }

                                    allCommonModifiersAreAvailable = allCommonModifiersAreAvailable && commonModifierExistsInMenu;
                                }
                            }

                            // An item is kept only when all its chosen modifiers still exist. A
                            // missing one drops the item entirely, and its name is reported.
                            boolean itemAndModifiersAreInMenu = allRelatedModifiersAreAvailable
                                    && allCommonModifiersAreAvailable;
                            if (itemAndModifiersAreInMenu) {
                                OrderItem resultOrderItem = new OrderItem();

                                resultOrderItem.relatedModifiers = availableRelatedModifiers;
                                resultOrderItem.commonModifiers = availableCommonModifiers;
                                resultOrderItem.menuItemId = menuItem.menuItemId;
                                // A stored quantity of 0 is normalised to 1.
                                resultOrderItem.quantity = orderItem.quantity == 0 ? 1 : orderItem.quantity;

                                resultOrderItem.weight = orderItem.weight;

                                resultOrderItem.name = menuItem.name;
                                // For weighted items the price is the per-unit promo price times
                                // the weight, and the formatted weight with the menu's unit is
                                // appended to the name. For example, priceWithPromo 3.00 and
                                // weight 0.5 give localPrice 1.50, and with 1.00 of modifiers
                                // localTotalPrice is 2.50. Without a positive weight the promo
                                // price is used as it is.
                                if (resultOrderItem.weight != null && resultOrderItem.weight.compareTo(BigDecimal.ZERO) > 0) {
                                    resultOrderItem.name = resultOrderItem.name + " " + FormatUtils.formatQuantity(Application.getInstance(), resultOrderItem.weight, menuItem.uom);
                                    resultOrderItem.localPrice = menuItem.priceWithPromo.multiply(resultOrderItem.weight);
                                } else {
                                    resultOrderItem.localPrice = menuItem.priceWithPromo;
                                }

                                resultOrderItem.localTotalPrice = resultOrderItem.localPrice.add(modifiersTotalPrice);
                                resultOrderItem.totalPrice = resultOrderItem.localTotalPrice;
                                resultOrderItem.modifiersAvailable = !menuItem.hasNoModifierChoices();
                                resultOrderItem.image = menuItem.image;

                                // updating description for item
                                String itemDescription = descriptionBuilder.toString();
                                // An empty description is not written, so items without modifiers
                                // keep the value a new OrderItem starts with.
                                if (!TextUtils.isEmpty(itemDescription)) {
                                    resultOrderItem.description = itemDescription;
                                }

                                resultOrderItems.add(resultOrderItem);
                            }

                            // the last matching menu item decides whether the order item is available
                            itemIsInMenu = itemAndModifiersAreInMenu;
                        }
                    }
                }

                // Items never matched, and items matched with missing modifiers, are reported
                // under their old order-side name.
                if (!itemIsInMenu) {
                    unavailableItemNames.add(orderItem.name);
                }

                allItemsAreAvailable = allItemsAreAvailable && itemIsInMenu;
            }

            // The order is written back even when every item survived.
            order.orderItems = resultOrderItems;
            orderCache.replace(order);
        }

        return unavailableItemNames;
    }

    /**
     * The lock is held only while the Observable is built. The cache read and the send run later,
     * on subscription.
     */
    public synchronized Observable<OrderDto> loadOrder(final String storeId) {
        return Observable.create(subscriber -> loadOrderInto(storeId, subscriber));
    }

    private void loadOrderInto(String storeId, Subscriber<? super OrderDto> subscriber) {
        // Reads the cached order, sends it and passes on the server-updated order; errors from
        // either step go to the same subscriber. A missing cached order reaches sendOrder as null
        // and surfaces as a NullPointerException error.
        observeOrder(storeId)
                .subscribe(order -> sendOrderTo(subscriber, order), subscriber::onError);
    }

    void sendOrderTo(Subscriber<? super OrderDto> subscriber, OrderDto order) {
        sendOrder(order).subscribe(sentOrder -> emitOrder(subscriber, sentOrder), subscriber::onError);
    }

    static void emitOrder(Subscriber<? super OrderDto> subscriber, OrderDto order) {
        subscriber.onNext(order);
        subscriber.onCompleted();
    }

    /**
     * The request is queued when this method is called, not on subscription, and the subject
     * carries the callback's outcome to subscribers. On null the subject errors at once.
     * inProgress is set before queuing and cleared again by onOrderSent or onOrderError.
     */
    public Observable<OrderDto> sendOrder(OrderDto order) {
        final rx.subjects.BehaviorSubject<OrderDto> subject = rx.subjects.BehaviorSubject.create();
        if (order == null) {
            subject.onError(new NullPointerException("order is null"));
        }
        else {
            order.inProgress = true;
            OrderCreateRequest orderCreateRequest =
                    new OrderCreateRequest(response -> onOrderSent(order, subject, response),
                            error -> onOrderError(order, subject, error), order);
            NetUtils.addRequest(orderCreateRequest);
        }
        return subject;
    }

    public OrderDto getCachedOrder(final String storeId) {
        return orderCache.getLoaded(storeId);
    }

    /**
     * The request is queued at call time. On success the cache entry keyed by orderId is removed
     * and a fixed message is emitted.
     */
    public Observable<String> deleteOrder(final String orderId) {
        rx.subjects.BehaviorSubject<String> subject = rx.subjects.BehaviorSubject.create();
        OrderDetailsRequest detailsRequest =
                new OrderDetailsRequest(response -> onDeleteSuccess(orderId, subject, response),
                error -> onRequestError(subject, error), orderId);
        NetUtils.addRequest(detailsRequest);
        return subject;
    }

    public Observable<OrderDto> checkoutOrder(final String storeId) {
        // The lookup and the inProgress flag happen at call time, before anyone subscribes, while
        // the send and status requests run on each subscription. A missing order yields an
        // Observable that only errors.
        OrderDto orderToCheckout = orderCache.findById(storeId);
        Observable<OrderDto> originable;

        if (orderToCheckout == null) {
            originable = Observable.error(new NullPointerException("Order to checkout by id is null"));
        } else {
            orderToCheckout.inProgress = true;
            originable = Observable.create(subscriber -> sendCheckout(
                    orderToCheckout, storeId, subscriber));
        }

        return originable;
    }

    /**
     * token is passed on as the order id of the points request, and each subscription sends its
     * own request.
     */
    public Observable<Object> setTip(String token, Integer tipAmount) {
        return Observable.create(subscriber -> sendTip(token,
                tipAmount, subscriber));
    }

    static void emitError(Subscriber<?> subscriber, VolleyError error) {
        subscriber.onError(error);
    }

    public Observable<List<OrderDto>> fetchOrders(Integer page, Integer pageSize) {
        // Observable.create runs requestOrders on each subscription, so every subscriber triggers
        // its own network call.
        return Observable.create(subcriber -> OrderRepository.requestOrders(page, pageSize, subcriber));
    }

    public Observable<OrderDetails> fetchOrderInfo(String bindingId) {
        return Observable.create(subcriber -> OrderRepository.requestOrderInfo(bindingId, subcriber));
    }

    public void clearOrders() {
        orderCache.clear();
    }

    public void invalidateOrder(String storeId) {
        orderCache.load(storeId);
    }

    public Calendar currentCalendar() {
        return Calendar.getInstance();
    }

    /* region Actions */

    void sendCheckout(OrderDto orderToCheckout, String storeId,
            Subscriber<? super OrderDto> subscriber) {
        // Checkout is two requests in order: the order is sent first, and the status request
        // starts only once that send emits. A send failure goes straight to the subscriber.
        Observable<OrderDto> originable = sendOrder(orderToCheckout);
        originable.subscribe(sentOrder -> performCheckout(
                orderToCheckout, storeId, subscriber, sentOrder), subscriber::onError);
    }

    void performCheckout(final OrderDto orderToCheckout, final String storeId, final Subscriber<? super OrderDto> subscriber, OrderDto order) {
        // The status request is built from orderToCheckout. sendOrder emits that same instance,
        // including after an address retry, so it already carries the server update.
        OrderStatusRequest orderRequest = new OrderStatusRequest(
                response -> onCheckoutSuccess(orderToCheckout, storeId, subscriber, response),
                error -> onCheckoutError(orderToCheckout, subscriber, error),
                orderToCheckout);
        NetUtils.addRequest(orderRequest);
    }

    void onCheckoutSuccess(OrderDto order, String storeId, Subscriber<? super OrderDto> subscriber, OrderHistoryRequest response) {
        // The cached order is dropped only if the cache still contains this order. The emitted
        // value is the local order, not anything from the response.
        if (orderCache.contains2(order)) {
            orderCache.removeById(storeId);
        }

        subscriber.onNext(order);
        subscriber.onCompleted();
    }

    static void onCheckoutError(OrderDto orderToCheckout, Subscriber<? super OrderDto> subscriber,
            VolleyError error) {
        // Clears the in-progress flag set by checkoutOrder before passing the error on.
        orderToCheckout.inProgress = false;
        subscriber.onError(error);
    }

    void onOrderError(OrderDto order, rx.subjects.BehaviorSubject<OrderDto> subject,
            VolleyError error) {
        // failed is set even on the retry path below, and a successful resend clears it again in
        // onOrderSent.
        order.inProgress = false;
        order.failed = true;
        if (error instanceof PosErrorContainer) {
            // if address is not in delivery zone, create order without address
            PosErrorContainer posError = (PosErrorContainer) error;
            if (posError.hasError(PosErrorCode.ADDRESS_NOT_IN_DELIVERY_ZONE)) {
                order.deliveryAddress = null;
                // When the address is out of the delivery zone, the address is cleared and the
                // order is sent again. The retry's result is piped into the same subject, so the
                // caller sees one outcome. The resend sets inProgress again.
                sendOrder(order).subscribe(subject);
            } else {
                Logger.logError(error.getLocalizedMessage());
                subject.onError(error);
            }
        } else {
            Logger.logError(error.getLocalizedMessage());
            subject.onError(error);
        }
    }

    void onOrderSent(OrderDto order, rx.subjects.BehaviorSubject<OrderDto> subject,
            com.mirotra.customer.core.order.history.OrderDetailRequest response) {
        AnalyticsTracker.logOrderSynced(order.orderId);

        order.failed = false;
        order.inProgress = false;

        // An order whose items were all removed is deleted from the cache, keyed by orderId,
        // instead of being stored. Otherwise the server result is applied and the order is cached
        // again.
        if (order.orderItems.isEmpty()) {
            orderCache.removeById(order.orderId);
        } else {
            order.applyServerUpdate(response.result);
            orderCache.addOrUpdate(order);
        }
        subject.onNext(order);
        subject.onCompleted();
    }

    void onDeleteSuccess(String orderId, rx.subjects.BehaviorSubject<String> s, ApiResponse r) {
        AnalyticsTracker.logOrderCancel();

        orderCache.removeById(orderId);
        s.onNext("Delete success");
        s.onCompleted();
    }

    static void onRequestError(rx.subjects.BehaviorSubject<String> s, VolleyError e) {
        Logger.logError(e.getLocalizedMessage());
        s.onError(e);
    }

    void sendTip(String orderId, Integer tipAmount, Subscriber<? super Object> subscriber) {
        OrderPointsRequest request =
                new OrderPointsRequest(response -> onTipSet(orderId, tipAmount,
                        subscriber, response), error -> emitError(subscriber, error), orderId, tipAmount);
        NetUtils.addRequest(request);
    }

    void onTipSet(String orderId, Integer tipAmount, Subscriber<? super Object> subscriber,
            ApiResponse response) {
        // The cache changes only if an order is cached under that id. Either way the subscriber
        // gets a placeholder Object as the success signal.
        OrderDto order = orderCache.findById(orderId);
        if (order != null) {
            order.points = tipAmount;
            orderCache.replace(order);
        }

        subscriber.onNext(new Object());
    }

    private static void requestOrders(Integer page, Integer pageSize, Subscriber<? super List<OrderDto>> subscriber) {
        Response.Listener<OrdersResponse> listener = response -> emitOrders(subscriber, response);
        Response.ErrorListener errorListener = subscriber::onError;
        OrdersRequest ordersRequest = new OrdersRequest(listener, errorListener, page, pageSize);
        NetUtils.addRequest(ordersRequest);
    }

    private static void emitOrders(Subscriber<? super List<OrderDto>> subscriber, OrdersResponse response) {
        // Emits the page's item list as it is returned; these orders are not written to the cache.
        subscriber.onNext(response.result.items);
        subscriber.onCompleted();
    }

    static void requestOrderInfo(String bindingId, Subscriber<? super OrderDetails> subscriber) {
        Response.Listener<OrderDetailResponse> listener = response -> emitOrderInfo(subscriber, response);
        Response.ErrorListener errorListener = subscriber::onError;
        OrderDetailRequest detailRequest = new OrderDetailRequest(listener, errorListener, bindingId);
        NetUtils.addRequest(detailRequest);
    }

    private static void emitOrderInfo(Subscriber<? super OrderDetails> subscriber, OrderDetailResponse response) {
        // Emits the server's order details directly, without touching the cache.
        subscriber.onNext(response.result);
        subscriber.onCompleted();
    }

    /* end region */
}
