package com.mirotra.customer.core.store.activities;

import rx.e_2;

/**
 * Passes a store id on to the static request starter together with the subject.
 */
final class StoreIdCallback implements rx.b.b_2 {
    private final e_2 subject;

    private StoreIdCallback(e_2 subject) {
        this.subject = subject;
    }

    public static rx.b.b_2 create(e_2 subject) {
        return new StoreIdCallback(subject);
    }

    @Override
    public void call(Object obj) {
        StoreInfoActivity.showStoreInfo(this.subject, (String) obj);
    }
}
