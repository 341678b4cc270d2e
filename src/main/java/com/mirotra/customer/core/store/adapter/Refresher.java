/*
 * A Runnable that calls the adapter's resetHistoryHeight when run, so that step can be posted
 * wherever a plain Runnable is accepted.
 */
package com.mirotra.customer.core.store.adapter;

final class Refresher implements Runnable {
    private final ModifiersAdapter adapter;

    private Refresher(ModifiersAdapter modifiersAdapter) {
        this.adapter = modifiersAdapter;
    }

    public static Runnable create(ModifiersAdapter modifiersAdapter) {
        return new Refresher(modifiersAdapter);
    }

    @Override
    public void run() {
        this.adapter.resetHistoryHeight();
    }
}
