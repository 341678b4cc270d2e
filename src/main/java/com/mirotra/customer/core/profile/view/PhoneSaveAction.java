package com.mirotra.customer.core.profile.view;

import java.lang.invoke.LambdaForm$Hidden;

import rx.a_2;
import rx.e_2;

/**
 * Deferred action that runs savePhone when the stream is subscribed.
 */
final class PhoneSaveAction implements a_2.a_3 {
    private final PhoneValueHolder target;

    private PhoneSaveAction(PhoneValueHolder target) {
        this.target = target;
    }

    public static a_2.a_3 create(PhoneValueHolder target) {
        return new PhoneSaveAction(target);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object p1) {
        this.target.savePhone((e_2) p1);
    }
}
