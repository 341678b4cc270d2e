/*
 * Raw RxJava Action1 that casts each value it receives to CharSequence and passes it to
 * clearIfInvalid on the PasscodeSetFragment given to create.
 */
package com.mirotra.customer.core.profile.screens;

final class PasscodeInputCallback
        implements rx.functions.Action1 {

    private final PasscodeSetFragment fragment;

    private PasscodeInputCallback(PasscodeSetFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(PasscodeSetFragment fragment) {
        return new PasscodeInputCallback(fragment);
    }

    @Override
    public void call(Object text) {
        fragment.clearIfInvalid((CharSequence) text);
    }
}
