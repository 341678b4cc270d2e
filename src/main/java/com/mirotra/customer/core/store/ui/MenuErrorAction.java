/*
 * Rx callback that casts its argument to Throwable and passes it to the fragment's onMenuError; an
 * argument of any other type fails with ClassCastException.
 */
package com.mirotra.customer.core.store.ui;

final class MenuErrorAction implements rx.functions.Action1 {

    private final MenuItemsFragment target;

    private MenuErrorAction(MenuItemsFragment target) {
        this.target = target;
    }

    public static rx.functions.Action1 create(MenuItemsFragment target) {
        return new MenuErrorAction(target);
    }

    @Override
    public void call(Object p1) {
        this.target.onMenuError((Throwable) p1);
    }
}
