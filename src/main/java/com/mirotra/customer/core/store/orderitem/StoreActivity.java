package com.mirotra.customer.core.store.orderitem;

import com.mirotra.customer.core.store.orderitem.presenter.CartService;

/**
 * Host of the store menu screens; the child fragments reach the menu presenter through it.
 */
public interface StoreActivity {
    /**
     * The menu presenter that child fragments use for cart actions.
     */
    CartService getCartService();
}
