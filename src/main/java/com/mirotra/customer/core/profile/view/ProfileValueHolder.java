/*
 * Contract for one editable profile field: validate, bind from a profile, and submit through
 * Observables that run on subscription.
 */
package com.mirotra.customer.core.profile.view;

import android.support.annotation.NonNull;

import com.mirotra.customer.core.profile.storage.ProfileCredentials;

import rx.Observable;

public interface ProfileValueHolder {
    boolean validate();

    @NonNull Observable<Object> submit();

    void bind(ProfileCredentials profile);

    @NonNull Observable<Object> submitWith(ProfileCredentials profile);
}
