package com.mirotra.customer.core.store.orderitem.presenter;

import android.text.TextUtils;

import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.cart.SelectionState;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.orderitem.listeners.OrderItemListener;
import com.mirotra.customer.core.store.repository.MenuRepository;
import com.mirotra.customer.core.store.repository.ModifierItemPair;
import com.mirotra.customer.core.store.repository.StoreRepository;

import java.math.BigDecimal;

import rx.Observable;
import rx.functions.Action0;

/**
 * Menu presenter of one store: loads the store, keeps the store's cart (the local order in
 * OrderRepository) and tells its OrderItemListener which screen to show next.
 */
public class CartService {

    private final OrderItemListener view;
    private final StoreRepository storeRepository;
    private final OrderRepository orderRepository;
    /**
     * Not final: observeStore sets it when the module gave none, and restoreState can replace it.
     */
    private String storeId;
    /**
     * Null until observeStore emits or restoreState runs; getCurrency then returns null and
     * openStoreInfo passes a null name.
     */
    private Store store;

    public CartService(OrderItemListener view, String storeId, StoreRepository storeRepository, OrderRepository orderRepository) {
        this.view = view;
        this.storeId = storeId;
        this.storeRepository = storeRepository;
        this.orderRepository = orderRepository;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Loads the store (StoreRepository keeps it cached for a while) and keeps it for the cart.
     * Without a store id (the drawer's menu in single-store mode) the tenant's main store is
     * loaded, and its id kept from then on.
     */
    public Observable<Store> observeStore() {
        // Null and empty ids both take the tenant path. setStoreId runs before the store is
        // fetched, so getCart already uses the main store's id while the load is in flight.
        Observable<String> id = !TextUtils.isEmpty(storeId) ? Observable.just(storeId)
                : Application.getAppComponent().getStoreInfo()
                        .fetchStore(Application.getAppComponent().getCacheComponent().getTenantAlias())
                        .map(tenant -> tenant.mainStoreId)
                        .doOnNext(this::setStoreId);
        // Each emitted id loads its store, and setStore keeps the latest one.
        return id.flatMap(storeRepository::getStore).doOnNext(this::setStore);
    }

    private void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    private void setStore(Store store) {
        this.store = store;
    }

    /**
     * Shows the current cart count on the badge, without animation.
     */
    public void refresh() {
        view.onQuantityChanged(getCart().count);
    }

    public ModifierItemPair saveState() {
        return new ModifierItemPair(store, storeId);
    }

    public void restoreState(ModifierItemPair state) {
        // A saved null store replaces the current one, while an empty saved id keeps the current
        // id.
        store = state.getItem();
        if (!TextUtils.isEmpty(state.getKey())) {
            storeId = state.getKey();
        }
    }

    public SelectionState getCart() {
        OrderDto order = orderRepository.findOrderByStore(storeId);
        // A missing order, a null list and an empty list all give SelectionState(false).
        if (order == null || order.orderItems == null || order.orderItems.isEmpty()) {
            return new SelectionState(false);
        }
        return new SelectionState(true, order.totalQuantity());
    }

    public void openCart() {
        OrderDto order = orderRepository.findOrderByStore(storeId);
        // With no order for this store the tap does nothing.
        if (order != null) {
            view.showWarning(order.orderId);
        }
    }

    public void showStoreTitle(String title, Action0 onClick) {
        view.onNoteEdit(title, onClick);
    }

    public void openStoreInfo() {
        view.onNoteChanged(storeId, store != null ? store.storeName : null);
    }

    public void showMenuDatePicker(String storeId) {
        view.showMessage(storeId);
    }

    public void onCategorySelected(MenuCategory category) {
        view.onModifierGroupSelected(category, getCurrency(), storeId);
    }

    /**
     * Opens the item details.
     */
    public void showItem(com.mirotra.customer.core.store.fetch.model.MenuItem2 item) {
        view.onModifierSelected(item, store);
    }

    /**
     * Opens the modifier choice for the item; the quantity is the measured amount of a weighed
     * item, or null.
     */
    public void showItem(com.mirotra.customer.core.store.fetch.model.MenuItem2 item, BigDecimal quantity) {
        view.onModifierPriceChanged(item, quantity, getCurrency());
    }

    /**
     * Opens the measure screen of a weighed item.
     */
    public void addItem(MenuItem2 item) {
        view.onItemSelected(item, getCurrency());
    }

    public void addToCart(MenuItem2 item, BigDecimal quantity) {
        view.onItemPriceChanged(item, quantity, getCurrency());
    }

    /**
     * A measured amount was entered: an item with modifier choices goes on to the modifiers,
     * any other is put into the cart.
     */
    public void addMeasuredItem(MenuItem2 item, BigDecimal quantity, String quantityLabel) {
        com.mirotra.customer.core.store.fetch.model.MenuItem2 menuItem = new com.mirotra.customer.core.store.fetch.model.MenuItem2(item);
        // The fetch-model copy is only asked about modifier choices; the cart line is built from
        // item itself.
        if (!menuItem.hasNoModifierChoices()) {
            showItem(menuItem, quantity);
        } else {
            addToCart(item, quantity, null, quantityLabel);
            notifyCartChanged();
            returnToMenu();
        }
    }

    /**
     * Puts one line into the store's cart, priced like OrderRepository.applyStoreMenu prices it.
     * quantity is the measured amount of a weighed item (null otherwise), modifiers holds the
     * chosen modifiers as an OrderItem JSON, their total and their text (null for none).
     */
    public void addToCart(MenuItem2 item, BigDecimal quantity, NamedPrice modifiers, String quantityLabel) {
        // modifiers.name holds the OrderItem JSON; a null parse result falls back to a bare line.
        OrderItem orderItem = modifiers != null ? GsonUtils.getGson().fromJson(modifiers.name, OrderItem.class) : null;
        if (orderItem == null) {
            orderItem = new OrderItem();
        }
        orderItem.menuItemId = item.menuItemId;
        // A menu quantity of zero or less counts as one.
        orderItem.quantity = item.quantity > 0 ? item.quantity : 1;
        orderItem.weight = quantity;
        orderItem.name = quantityLabel != null ? item.name + " " + quantityLabel : item.name;
        // A weighed item is priced by its amount: unit price 4.50 with quantity 0.3 gives 1.350. A
        // null, zero or negative amount keeps the unit price.
        orderItem.localPrice = quantity != null && quantity.compareTo(BigDecimal.ZERO) > 0
                ? item.priceWithPromo.multiply(quantity) : item.priceWithPromo;
        // The modifier total is added once to the line, not multiplied: 1.350 plus 0.50 gives
        // 1.850.
        orderItem.localTotalPrice = modifiers != null && modifiers.amount != null
                ? orderItem.localPrice.add(modifiers.amount) : orderItem.localPrice;
        orderItem.totalPrice = orderItem.localTotalPrice;
        if (modifiers != null && !TextUtils.isEmpty(modifiers.currency)) {
            // The modifier text comes in NamedPrice.currency and becomes the line's description.
            orderItem.description = modifiers.currency;
        }
        orderItem.modifiersAvailable = !new com.mirotra.customer.core.store.fetch.model.MenuItem2(item).hasNoModifierChoices();
        orderItem.image = item.image;

        OrderDto order = orderRepository.findOrderByStore(storeId);
        if (order == null) {
            // The first line for this store starts an order carrying the loaded store, the store
            // id and the menu's expiry as delivery time.
            order = new OrderDto();
            order.store = store;
            order.restaurantId = storeId;
            order.deliveryTime = MenuRepository.getInstance().getExpiry(storeId);
        }
        // A match is found through OrderItem.equals. A matching line only gains the new quantity
        // and takes the new line's totalPrice; its other fields stay as they were.
        int index = order.orderItems.indexOf(orderItem);
        if (index >= 0) {
            OrderItem existing = order.orderItems.get(index);
            existing.quantity += orderItem.quantity;
            existing.totalPrice = orderItem.totalPrice;
        } else {
            order.orderItems.add(orderItem);
        }
        // Saved on both paths, so the repository holds the order after every add.
        orderRepository.saveOrder(order);
        // Logs the new line's modifier count, even when that line merged into an existing one.
        AnalyticsTracker.logAddToCart(orderItem.countModifiers());
    }

    /**
     * Shows the new cart count on the badge, animated.
     */
    public void notifyCartChanged() {
        view.onSectionIndexChanged(getCart().count);
    }

    /**
     * Goes back to the item list, which then shows the cart.
     */
    public void returnToMenu() {
        view.fetchGpsLocation();
    }

    private Currency getCurrency() {
        // Null until both the store and its tenant are known; callers pass that null on to the
        // view.
        return store != null && store.tenant != null ? store.tenant.currency : null;
    }
}
