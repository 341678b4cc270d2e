/*
 * Maps each Boolean to the result of loadOrderForMode on the CheckoutPresenter2 captured by of().
 */
package com.mirotra.customer.core.order.callbacks2;

final class TipFunc implements rx.functions.Func1 {
    private final CheckoutPresenter2 presenter;

    private TipFunc(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Func1 of(final CheckoutPresenter2 instance) {
        return new TipFunc(instance);
    }

    @Override public Object call(final Object input) {
        // A null Boolean passes this cast unchanged.
        return presenter.loadOrderForMode((Boolean) input);
    }
}
