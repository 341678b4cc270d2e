/*
 * Adapts a user id and token, captured at creation, into an RxJava OnSubscribe. Subscribing to an
 * Observable built from it passes both values and the raw subscriber to
 * OpenBankProvider.fetchAccountInfo.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

// Lambda wrapper
final class AccountInfoSubscribe implements Observable.OnSubscribe {
    private final String userId;
    private final String token;

    private AccountInfoSubscribe(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public static Observable.OnSubscribe create(String userId, String token) {
        return new AccountInfoSubscribe(userId, token);
    }

    @Override
    public void call(Object arg) {
        // The raw argument is cast to Subscriber, so any other argument type throws
        // ClassCastException.
        OpenBankProvider.fetchAccountInfo(userId, token, (Subscriber) arg);
    }
}
