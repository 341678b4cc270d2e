/*
 * Adapts PhoneValueHolder.savePhoneFor to an RxJava OnSubscribe. The profile is captured at
 * creation, and each subscription runs the phone contact update for that profile with the
 * subscribing Subscriber, which RxJava passes as the raw argument.
 */
package com.mirotra.customer.core.profile.view;

import com.mirotra.customer.core.profile.storage.ProfileCredentials;

import rx.Observable;
import rx.Subscriber;

final class PhoneUpdateAction implements Observable.OnSubscribe {
    private final PhoneValueHolder target;
    private final ProfileCredentials profile;

    private PhoneUpdateAction(PhoneValueHolder target, ProfileCredentials profile) {
        this.target = target;
        this.profile = profile;
    }

    public static Observable.OnSubscribe create(PhoneValueHolder target, ProfileCredentials profile) {
        return new PhoneUpdateAction(target, profile);
    }

    @Override
    public void call(Object p1) {
        this.target.savePhoneFor(this.profile, (Subscriber) p1);
    }
}
