/*
 * Rx callback that casts each emitted value to MenuCategory and hands it to the fragment's
 * onMenuLoaded; a value of another type throws ClassCastException.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.MenuCategory;

final class MenuLoadAction implements rx.functions.Action1 {

    private final MenuItemsFragment target;

    private MenuLoadAction(MenuItemsFragment target) {
        this.target = target;
    }

    public static rx.functions.Action1 create(MenuItemsFragment target) {
        return new MenuLoadAction(target);
    }

    @Override
    public void call(Object p1) {
        this.target.onMenuLoaded((MenuCategory) p1);
    }
}
