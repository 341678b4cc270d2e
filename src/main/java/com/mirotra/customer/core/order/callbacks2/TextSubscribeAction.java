/*
 * Holds one string and, for each subscriber, passes that string and the subscriber to the static
 * CheckoutPresenter2.loadStoreStatus.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

final class TextSubscribeAction implements rx.Observable.OnSubscribe {
    private final String text;

    private TextSubscribeAction(final String text) {
        this.text = text;
    }

    public static rx.Observable.OnSubscribe of(final String text) {
        return new TextSubscribeAction(text);
    }

    @Override public void call(final Object input) {
        CheckoutPresenter2.loadStoreStatus(text, (Subscriber) input);
    }
}
