/*
 * A Runnable that makes the captured item holder show its placeholder when run, so that step can
 * be posted as a plain Runnable.
 */
package com.mirotra.customer.core.store.adapter;

final class Runner implements Runnable {
    private final ItemAdapter.ItemHolder holder;

    private Runner(ItemAdapter.ItemHolder itemHolder) {
        this.holder = itemHolder;
    }

    public static Runnable create(ItemAdapter.ItemHolder itemHolder) {
        return new Runner(itemHolder);
    }

    @Override
    public void run() {
        this.holder.showPlaceholder();
    }
}
