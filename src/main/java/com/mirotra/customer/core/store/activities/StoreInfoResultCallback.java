package com.mirotra.customer.core.store.activities;

import com.android.volley.j;
import com.mirotra.customer.core.store.response.StoreDetailResponse;

import rx.e_2;

/**
 * Volley success listener that emits the store from the response on the subject.
 */
final class StoreInfoResultCallback implements j.b_2 {
    private final e_2 subject;

    private StoreInfoResultCallback(e_2 subject) {
        this.subject = subject;
    }

    public static j.b_2 create(e_2 subject) {
        return new StoreInfoResultCallback(subject);
    }

    @Override
    public void a(Object obj) {
        StoreInfoActivity.showStoreError(this.subject, (StoreDetailResponse) obj);
    }
}
