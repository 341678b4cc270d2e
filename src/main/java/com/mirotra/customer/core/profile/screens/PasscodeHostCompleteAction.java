/*
 * RxJava Action0 that runs sendAddressUpdate each time it is called, on the
 * AddAddressDetailsFragment supplied to create; it keeps no state besides that fragment reference.
 */
package com.mirotra.customer.core.profile.screens;

final class PasscodeHostCompleteAction implements rx.functions.Action0 {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostCompleteAction(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostCompleteAction(fragment);
    }

    @Override
    public void call() {
        fragment.sendAddressUpdate();
    }
}
