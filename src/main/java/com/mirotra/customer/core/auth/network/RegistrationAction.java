/*
 * Holds the five registration fields until subscription, then sends them to AuthService as a
 * registration request. Each subscriber sends its own request, and a success is reported as a
 * PHONE sign-up.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class RegistrationAction implements rx.Observable.OnSubscribe {

    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;
    /**
     * Stored as received and placed into the request body only at subscription time.
     */
    private final String password;

    private RegistrationAction(String firstName, String lastName, String email,
                               String phone, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    public static rx.Observable.OnSubscribe create(String firstName, String lastName, String email,
                                        String phone, String password) {
        return new RegistrationAction(firstName, lastName, email, phone, password);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be a Subscriber.
        AuthService.sendRegistrationRequest(firstName, lastName, email, phone, password, (Subscriber) obj);
    }
}
