/*
 * An Observable.OnSubscribe that, on each subscription, hands the subscriber to the repository's
 * profile-fetch logic, so fetchProfile does no work until someone subscribes.
 */
package com.mirotra.customer.core.profile.repository;

import rx.Observable;
import rx.Subscriber;

final class FetchProfileAction implements Observable.OnSubscribe {

    private final ProfileRepository repository;

    private FetchProfileAction(ProfileRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(ProfileRepository repository) {
        return new FetchProfileAction(repository);
    }

    @Override
    public void call(Object o) {
        // The call goes through the static entry point because subscribeToProfile is private.
        ProfileRepository.callSubscribeToProfile(repository, (Subscriber) o);
    }
}
