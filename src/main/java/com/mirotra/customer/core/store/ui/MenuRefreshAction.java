package com.mirotra.customer.core.store.ui;

final class MenuRefreshAction implements rx.b.a_2 {

    private final MenuItemsFragment target;

    private MenuRefreshAction(MenuItemsFragment target) {
        this.target = target;
    }

    public static rx.b.a_2 create(MenuItemsFragment target) {
        return new MenuRefreshAction(target);
    }

    @Override
    public void a() {
        // Runs the fragment's no-argument menu action when the action fires.
        this.target.runMenuAction();
    }
}
