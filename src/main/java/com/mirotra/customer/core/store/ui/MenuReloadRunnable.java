package com.mirotra.customer.core.store.ui;

final class MenuReloadRunnable implements Runnable {

    private final MenuItemsFragment target;

    private MenuReloadRunnable(MenuItemsFragment target) {
        this.target = target;
    }

    public static Runnable create(MenuItemsFragment target) {
        return new MenuReloadRunnable(target);
    }

    @Override
    public void run() {
        // Lets a Runnable-based caller scroll the list above the cart button.
        this.target.scrollToLastItem();
    }
}
