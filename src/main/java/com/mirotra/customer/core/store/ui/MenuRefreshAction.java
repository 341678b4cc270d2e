package com.mirotra.customer.core.store.ui;

final class MenuRefreshAction implements rx.functions.Action0 {

    private final MenuItemsFragment target;

    private MenuRefreshAction(MenuItemsFragment target) {
        this.target = target;
    }

    public static rx.functions.Action0 create(MenuItemsFragment target) {
        return new MenuRefreshAction(target);
    }

    @Override
    public void call() {
        // Leaves room for the cart button when the button's animation ends.
        this.target.applyCartMargin();
    }
}
