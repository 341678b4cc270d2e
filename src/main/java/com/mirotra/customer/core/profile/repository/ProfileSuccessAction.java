/*
 * A success callback bound to one repository and subscriber; it hands the emitted CustomerDto to
 * onProfileLoaded, which clears the in-progress flag, caches the profile, then emits it and
 * completes.
 */
package com.mirotra.customer.core.profile.repository;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.Subscriber;

final class ProfileSuccessAction implements rx.functions.Action1 {

    private final ProfileRepository repository;
    private final Subscriber subscriber;

    private ProfileSuccessAction(ProfileRepository repository, Subscriber subscriber) {
        this.repository = repository;
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(ProfileRepository repository, Subscriber subscriber) {
        return new ProfileSuccessAction(repository, subscriber);
    }

    @Override
    public void call(Object o) {
        // The cast assumes the fetch observable emits CustomerDto.
        ProfileRepository.callOnProfileLoaded(repository, subscriber, (CustomerDto) o);
    }
}
