package com.mirotra.customer.core.order.callbacks2;

/**
 * Maps a Boolean flag through the presenter and returns its result.
 */
final class TipFunc implements rx.b.f {
    private final OrderCheckoutPresenter presenter;

    private TipFunc(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.b.f of(final OrderCheckoutPresenter instance) {
        return new TipFunc(instance);
    }

    @Override public Object call(final Object input) {
        return OrderCheckoutPresenter.access$3500(presenter, (Boolean) input);
    }
}
