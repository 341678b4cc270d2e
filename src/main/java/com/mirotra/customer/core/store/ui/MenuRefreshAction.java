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
        // Runs the fragment's no-argument menu action when the action fires.
        this.target.runMenuAction();
    }
}
