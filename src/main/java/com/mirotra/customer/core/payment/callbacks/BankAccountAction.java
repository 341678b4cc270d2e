/*
 * Subscription hook that, each time its Observable is subscribed, runs EWayPaymentProcessor's
 * local card lookup for the stored account id against the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class BankAccountAction implements Observable.OnSubscribe {
    private final EWayPaymentProcessor owner;
    private final String accountId;
    private BankAccountAction(EWayPaymentProcessor owner, String accountId) {
        this.owner = owner;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(EWayPaymentProcessor owner, String accountId) {
        return new BankAccountAction(owner, accountId);
    }

    @Override
    public void call(Object subscriber) {
        // Nothing is cached here, so a second subscription repeats the lookup.
        EWayPaymentProcessor.accessFindLocalCard(owner, accountId, (Subscriber)subscriber);
    }
}
