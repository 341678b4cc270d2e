/*
 * Subscription hook behind WorldNetGateway.deleteInstrument: each subscription calls the gateway's
 * requestLocalCard with the stored instrument id and account, handing over the subscriber so the
 * card-binding request's listeners can answer it directly.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class FetchCardAction implements Observable.OnSubscribe {
    private final WorldNetGateway gateway;
    private final String instrumentId;
    private final String fromAccount;

    private FetchCardAction(WorldNetGateway gateway, String instrumentId, String fromAccount) {
        this.gateway = gateway;
        this.instrumentId = instrumentId;
        this.fromAccount = fromAccount;
    }

    public static Observable.OnSubscribe create(WorldNetGateway gateway, String instrumentId, String fromAccount) {
        return new FetchCardAction(gateway, instrumentId, fromAccount);
    }

    @Override
    public void call(Object o) {
        gateway.requestLocalCard(instrumentId, fromAccount, (Subscriber) o);
    }
}
