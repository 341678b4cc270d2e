/*
 * Adapts EmailValueHolder.saveEmailFor to an RxJava OnSubscribe. The profile is captured at
 * creation, and each subscription runs the email contact update for that profile with the
 * subscribing Subscriber, which RxJava passes as the raw argument.
 */
package com.mirotra.customer.core.profile.view;

import com.mirotra.customer.core.profile.storage.ProfileCredentials;

import rx.Observable;
import rx.Subscriber;

final class EmailUpdateAction implements Observable.OnSubscribe {
    private final EmailValueHolder target;
    private final ProfileCredentials profile;

    private EmailUpdateAction(EmailValueHolder target, ProfileCredentials profile) {
        this.target = target;
        this.profile = profile;
    }

    public static Observable.OnSubscribe create(EmailValueHolder target, ProfileCredentials profile) {
        return new EmailUpdateAction(target, profile);
    }

    @Override
    public void call(Object p1) {
        this.target.saveEmailFor(this.profile, (Subscriber) p1);
    }
}
