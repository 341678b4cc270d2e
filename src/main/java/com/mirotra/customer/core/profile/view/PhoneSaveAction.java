/*
 * Adapts PhoneValueHolder.savePhone to an RxJava OnSubscribe, so each subscription to the created
 * Observable runs the add-phone save with that subscriber.
 */
package com.mirotra.customer.core.profile.view;

import rx.Observable;
import rx.Subscriber;

final class PhoneSaveAction implements Observable.OnSubscribe {
    private final PhoneValueHolder target;

    private PhoneSaveAction(PhoneValueHolder target) {
        this.target = target;
    }

    public static Observable.OnSubscribe create(PhoneValueHolder target) {
        return new PhoneSaveAction(target);
    }

    @Override
    public void call(Object p1) {
        this.target.savePhone((Subscriber) p1);
    }
}
