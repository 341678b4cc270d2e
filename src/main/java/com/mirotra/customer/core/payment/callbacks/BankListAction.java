/*
 * On each subscription, passes the new subscriber and the captured token to AlphaBankProcessor's
 * card list request.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class BankListAction implements Observable.OnSubscribe {
    private final String token;
    private BankListAction(String token) {
        this.token = token;
    }

    public static Observable.OnSubscribe create(String token) {
        return new BankListAction(token);
    }

    @Override
    public void call(Object subscriber) {
        // The request starts at subscribe time, not when the Observable is built.
        AlphaBankProcessor.accessRequestCardList(token, (Subscriber)subscriber);
    }
}
