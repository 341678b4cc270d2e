package com.mirotra.customer.core.store.orderitem.component;

import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.ui.StoreFragment;

/**
 * Gives a store menu host (the drawer's StoreFragment or StoreMenuActivity) its presenter.
 */
public interface StoreComponent {

    /**
     * Every inject call gets a newly built presenter.
     */
    void inject(StoreFragment target);

    void inject(StoreMenuActivity target);
}
