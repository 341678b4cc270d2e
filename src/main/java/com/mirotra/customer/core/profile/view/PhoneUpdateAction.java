package com.mirotra.customer.core.profile.view;

import java.lang.invoke.LambdaForm$Hidden;

import com.mirotra.customer.core.profile.storage.ProfileCredentials;

import rx.a_2;
import rx.e_2;

/**
 * Deferred action that runs savePhoneFor with the captured profile when the stream is subscribed.
 */
final class PhoneUpdateAction implements a_2.a_3 {
    private final PhoneValueHolder target;
    private final ProfileCredentials profile;

    private PhoneUpdateAction(PhoneValueHolder target, ProfileCredentials profile) {
        this.target = target;
        this.profile = profile;
    }

    public static a_2.a_3 create(PhoneValueHolder target, ProfileCredentials profile) {
        return new PhoneUpdateAction(target, profile);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object p1) {
        this.target.savePhoneFor(this.profile, (e_2) p1);
    }
}
