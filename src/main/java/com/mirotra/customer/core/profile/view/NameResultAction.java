/*
 * Action1 used as the onNext callback of the name save. It hands the saved CustomerDto and the
 * captured Subscriber to NameValueHolder.notifySaved, which emits a placeholder and completes.
 */
package com.mirotra.customer.core.profile.view;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.functions.Action1;
import rx.Subscriber;

final class NameResultAction implements Action1 {
    private final Subscriber subscriber;

    private NameResultAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new NameResultAction(subscriber);
    }

    @Override
    public void call(Object p1) {
        NameValueHolder.notifySaved(this.subscriber, (CustomerDto) p1);
    }
}
