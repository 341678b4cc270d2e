/*
 * Adapts an RxJava Action1 to StoreInfoActivity.showStoreInfo: it binds one subscriber, so calling
 * it with a String store id starts the detail request for that subscriber.
 */
package com.mirotra.customer.core.store.activities;

import rx.Subscriber;

final class StoreIdCallback implements rx.functions.Action1 {
    private final Subscriber subject;

    private StoreIdCallback(Subscriber subject) {
        this.subject = subject;
    }

    public static rx.functions.Action1 create(Subscriber subject) {
        return new StoreIdCallback(subject);
    }

    @Override
    public void call(Object obj) {
        StoreInfoActivity.showStoreInfo(this.subject, (String) obj);
    }
}
