/*
 * An OnSubscribe for one contact: each subscription calls sendContactCode, which errors on a null
 * contact or subscribes the subscriber to the service's send-code observable, so no request is
 * made before subscription.
 */
package com.mirotra.customer.core.profile.repository;

import rx.Observable;
import rx.Subscriber;

final class SendCodeAction implements Observable.OnSubscribe {

    private final com.mirotra.customer.core.profile.dto.ContactDto contactCode;

    private SendCodeAction(com.mirotra.customer.core.profile.dto.ContactDto contactCode) {
        this.contactCode = contactCode;
    }

    public static Observable.OnSubscribe create(com.mirotra.customer.core.profile.dto.ContactDto contactCode) {
        return new SendCodeAction(contactCode);
    }

    @Override
    public void call(Object o) {
        ProfileRepository.sendContactCode(contactCode, (Subscriber) o);
    }
}
