package com.mirotra.customer.core.order.callbacks2;

/**
 * Maps a Boolean flag through the presenter and returns its result.
 */
final class TipFunc implements rx.functions.Func1 {
    private final OrderCheckoutPresenter presenter;

    private TipFunc(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Func1 of(final OrderCheckoutPresenter instance) {
        return new TipFunc(instance);
    }

    @Override public Object call(final Object input) {
        return OrderCheckoutPresenter.access$3500(presenter, (Boolean) input);
    }
}
