/*
 * Raw RxJava Action1 that passes each value it receives to returnUpdatedAddress on the
 * AddAddressDetailsFragment given to create.
 */
package com.mirotra.customer.core.profile.screens;

import com.mirotra.customer.core.profile.dto.AddressDto;

final class PasscodeHostStatusCallback
        implements rx.functions.Action1 {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostStatusCallback(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostStatusCallback(fragment);
    }

    @Override
    public void call(Object address) {
        // The value arrives as an Object, so anything but an AddressDto or null makes this cast
        // throw ClassCastException.
        fragment.returnUpdatedAddress((AddressDto) address);
    }
}
