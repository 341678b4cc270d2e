/*
 * Raw RxJava Action1 that hands each error it receives to showSaveError on the
 * AddAddressDetailsFragment given to create.
 */
package com.mirotra.customer.core.profile.screens;

final class PasscodeHostErrorCallback
        implements rx.functions.Action1 {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostErrorCallback(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostErrorCallback(fragment);
    }

    @Override
    public void call(Object error) {
        // The raw Action1 receives an Object, so a value that is not a Throwable fails the cast.
        fragment.showSaveError((Throwable) error);
    }
}
