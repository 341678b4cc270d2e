package com.mirotra.customer.core.store.adapter;

/**
 * Runnable that shows the placeholder on the holder it was created for.
 */
final class Runner implements Runnable {
    private final MenuItemsAdapter.ItemHolder holder;

    private Runner(MenuItemsAdapter.ItemHolder itemHolder) {
        this.holder = itemHolder;
    }

    public static Runnable create(MenuItemsAdapter.ItemHolder itemHolder) {
        return new Runner(itemHolder);
    }

    @Override
    public void run() {
        this.holder.showPlaceholder();
    }
}
