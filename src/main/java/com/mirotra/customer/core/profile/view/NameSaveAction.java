/*
 * OnSubscribe adapter that calls NameValueHolder.saveName with each subscribing Subscriber, so
 * validation and saving start only on subscription.
 */
package com.mirotra.customer.core.profile.view;

import rx.Observable;
import rx.Subscriber;

final class NameSaveAction implements Observable.OnSubscribe {
    private final NameValueHolder target;

    private NameSaveAction(NameValueHolder target) {
        this.target = target;
    }

    public static Observable.OnSubscribe create(NameValueHolder target) {
        return new NameSaveAction(target);
    }

    @Override
    public void call(Object p1) {
        this.target.saveName((Subscriber) p1);
    }
}
