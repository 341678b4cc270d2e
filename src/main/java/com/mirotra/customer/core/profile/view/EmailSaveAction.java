/*
 * Adapts EmailValueHolder.saveEmail to an RxJava OnSubscribe, so each subscription to the created
 * Observable runs the add-contact save with that subscriber.
 */
package com.mirotra.customer.core.profile.view;

import rx.Observable;
import rx.Subscriber;

final class EmailSaveAction implements Observable.OnSubscribe {
    private final EmailValueHolder target;

    private EmailSaveAction(EmailValueHolder target) {
        this.target = target;
    }

    public static Observable.OnSubscribe create(EmailValueHolder target) {
        return new EmailSaveAction(target);
    }

    @Override
    public void call(Object p1) {
        this.target.saveEmail((Subscriber) p1);
    }
}
