package com.mirotra.customer.core.profile.remote;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.e_2;

/**
 * Holds one CustomerDto and, when called, hands it to ProfileApi.notifySubscriber together with
 * the subscriber passed in.
 */
final class SubscriberCallAction implements rx.a_2.a_3 {
    private final CustomerDto customer;

    private SubscriberCallAction(CustomerDto customer) {
        this.customer = customer;
    }

    public static rx.a_2.a_3 create(CustomerDto customer) {
        return new SubscriberCallAction(customer);
    }

    @Override
    public void call(Object subscriber) {
        ProfileApi.notifySubscriber(customer, (e_2) subscriber);
    }
}
