package com.mirotra.customer.core.store.ui;

/**
 * Wraps showPlaceholder so it can be posted to a Handler or executor as a plain Runnable.
 */
final class StoreRunnable implements Runnable{

    public static Runnable create(StoreFragment2 fragment) {
        return new StoreRunnable(fragment);
    }

    private final StoreFragment2 owner;

    private StoreRunnable(StoreFragment2 object) {
        this.owner = object;
    }

    @Override
    public void run() {
        this.owner.showPlaceholder();
    }
}
