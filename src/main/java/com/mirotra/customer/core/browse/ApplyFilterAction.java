/*
 * Rx Action0 handed to FilterAdapter by FilterFragment; calling it runs the fragment's
 * applyFilter, which passes the current StoreFilter to the host MainActivity.
 */
package com.mirotra.customer.core.browse;

final class ApplyFilterAction implements rx.functions.Action0 {

    private final FilterFragment fragment;

    private ApplyFilterAction(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(FilterFragment fragment) {
        return new ApplyFilterAction(fragment);
    }

    @Override
    public void call() {
        fragment.applyFilter();
    }
}
