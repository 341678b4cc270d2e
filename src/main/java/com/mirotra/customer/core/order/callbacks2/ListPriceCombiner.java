/*
 * Func2 that combines two sources: the first value must be a List and the second a Store, and both
 * go to buildChoices on the held presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.store.fetch.model.Store;

import java.util.List;

final class ListPriceCombiner implements rx.functions.Func2 {

    private ListPriceCombiner(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Func2 create(CheckoutPresenter2 instance) {
        return new ListPriceCombiner(instance);
    }

    @Override
    public Object call(Object first, Object second) {
        // If the sources are swapped, the first cast throws ClassCastException.
        return instance.buildChoices((List)first, (Store)second);
    }
}
