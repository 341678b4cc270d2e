package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * OnSubscribe action that passes its fixed text and the subscriber to the presenter.
 */
final class TextSubscribeAction implements rx.a_2.a_3 {
    private final String text;

    private TextSubscribeAction(final String text) {
        this.text = text;
    }

    public static rx.a_2.a_3 of(final String text) {
        return new TextSubscribeAction(text);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$5500(text, (e_2) input);
    }
}
