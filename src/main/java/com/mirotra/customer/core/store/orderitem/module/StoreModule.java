package com.mirotra.customer.core.store.orderitem.module;

import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.store.orderitem.listeners.OrderItemListener;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.repository.StoreRepository;

/**
 * Builds the menu presenter for one store screen; the store id may be null.
 */
public class StoreModule {

    private final OrderItemListener view;
    /**
     * May be null; the presenter then looks up the tenant's main store when it first observes the
     * store.
     */
    private final String storeId;

    public StoreModule(OrderItemListener view, String storeId) {
        this.view = view;
        this.storeId = storeId;
    }

    /**
     * Builds a new presenter on each call.
     */
    public CartService create(StoreRepository storeRepository, OrderRepository orderRepository) {
        // Every presenter made here shares this module's view and storeId.
        return new CartService(view, storeId, storeRepository, orderRepository);
    }
}
