/*
 * Adapts an RxJava Action0 so that each call runs sendNewAddress on the AddAddressDetailsFragment
 * it was created with; the private constructor leaves create as the only way to build one.
 */
package com.mirotra.customer.core.profile.screens;

final class PasscodeHostCancelAction implements rx.functions.Action0 {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostCancelAction(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostCancelAction(fragment);
    }

    @Override
    public void call() {
        fragment.sendNewAddress();
    }
}
