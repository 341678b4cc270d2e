/*
 * An Rx no-argument action that disposes the given adapter when called, which resets its store
 * filter and then runs the adapter's reset callback.
 */
package com.mirotra.customer.core.filter;

import rx.functions.Action0;

final class ResetFilterAction implements Action0 {

    private final FilterAdapter adapter;

    private ResetFilterAction(FilterAdapter adapter) {
        this.adapter = adapter;
    }

    public static Action0 of(FilterAdapter adapter) {
        return new ResetFilterAction(adapter);
    }

    @Override
    public void call() {
        adapter.dispose();
    }
}
