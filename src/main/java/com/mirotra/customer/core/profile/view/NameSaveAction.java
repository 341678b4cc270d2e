package com.mirotra.customer.core.profile.view;

import java.lang.invoke.LambdaForm$Hidden;

import rx.a_2;
import rx.e_2;

/**
 * Deferred action that runs saveName when the stream is subscribed.
 */
final class NameSaveAction implements a_2.a_3 {
    private final NameValueHolder target;

    private NameSaveAction(NameValueHolder target) {
        this.target = target;
    }

    public static a_2.a_3 create(NameValueHolder target) {
        return new NameSaveAction(target);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object p1) {
        this.target.saveName((e_2) p1);
    }
}
