package com.mirotra.customer.core.profile.view;

import java.lang.invoke.LambdaForm$Hidden;

import rx.a_2;
import rx.e_2;

/**
 * Deferred action that runs saveEmail when the stream is subscribed.
 */
final class EmailSaveAction implements a_2.a_3 {
    private final EmailValueHolder target;

    private EmailSaveAction(EmailValueHolder target) {
        this.target = target;
    }

    public static a_2.a_3 create(EmailValueHolder target) {
        return new EmailSaveAction(target);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object p1) {
        // The argument is the subscriber that receives the save result or error.
        this.target.saveEmail((e_2) p1);
    }
}
