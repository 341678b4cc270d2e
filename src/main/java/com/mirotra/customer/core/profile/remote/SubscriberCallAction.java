package com.mirotra.customer.core.profile.remote;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.Subscriber;

/**
 * Holds one CustomerDto and, when called, hands it to ProfileApi.performUpdateProfile together with
 * the subscriber passed in.
 */
final class SubscriberCallAction implements rx.Observable.OnSubscribe {
    private final CustomerDto customer;

    private SubscriberCallAction(CustomerDto customer) {
        this.customer = customer;
    }

    public static rx.Observable.OnSubscribe create(CustomerDto customer) {
        return new SubscriberCallAction(customer);
    }

    @Override
    public void call(Object subscriber) {
        ProfileApi.performUpdateProfile(customer, (Subscriber) subscriber);
    }
}
