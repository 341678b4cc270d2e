/*
 * flatMap step of addCard. It keeps the card given at creation and, for the emitted Store, returns
 * createPaymentRequest's observable, which adds that card through the store's payment processor.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.store.fetch.model.Store;

final class StoreOrderMapper implements rx.functions.Func1 {
    private final PaymentCheckoutPresenter presenter;
    /**
     * The same card is used for every store emitted by the stream it is attached to.
     */
    private final CardData card;

    private StoreOrderMapper(PaymentCheckoutPresenter presenter, CardData card) {
        this.presenter = presenter;
        this.card = card;
    }

    public static rx.functions.Func1 create(PaymentCheckoutPresenter presenter, CardData card) {
        return new StoreOrderMapper(presenter, card);
    }

    @Override
    public Object call(Object arg0) {
        return this.presenter.createPaymentRequest(card, (Store) arg0);
    }
}
