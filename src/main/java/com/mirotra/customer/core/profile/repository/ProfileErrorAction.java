/*
 * An error callback bound to one repository and one subscriber; it forwards the Throwable to
 * onProfileError, which clears the fetch-in-progress flag before notifying that subscriber.
 */
package com.mirotra.customer.core.profile.repository;

import rx.Subscriber;

final class ProfileErrorAction implements rx.functions.Action1 {

    private final ProfileRepository repository;
    private final Subscriber subscriber;

    private ProfileErrorAction(ProfileRepository repository, Subscriber subscriber) {
        this.repository = repository;
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(ProfileRepository repository, Subscriber subscriber) {
        return new ProfileErrorAction(repository, subscriber);
    }

    @Override
    public void call(Object o) {
        // RxJava passes the failure of the fetch observable here, so the value is cast to
        // Throwable.
        ProfileRepository.callOnProfileError(repository, subscriber, (Throwable) o);
    }
}
