/*
 * Serves as the OnSubscribe body of an Observable. Each subscription calls OrderRepository.sendTip
 * with the tag and index captured here and the new subscriber, so the call runs again for every
 * subscriber.
 */
package com.mirotra.customer.core.order.callbacks;

import rx.Subscriber;

final class IndexedAction implements rx.Observable.OnSubscribe {
    private final Integer index;
    private final OrderRepository owner;
    private final String tag;

    private IndexedAction(OrderRepository owner, String tag, Integer index) {
        this.index = index;
        this.owner = owner;
        this.tag = tag;
    }

    public static rx.Observable.OnSubscribe lambdaFactory$(OrderRepository owner, String tag, Integer index) {
        return new IndexedAction(owner, tag, index);
    }

    @Override
    public void call(Object subscriber) {
        // The boxed index is passed on unchanged, without unboxing.
        this.owner.sendTip(this.tag, this.index, (Subscriber) subscriber);
    }
}
