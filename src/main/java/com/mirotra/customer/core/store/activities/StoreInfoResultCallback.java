/*
 * Volley success listener bound to one subscriber. The response is cast to StoreDetailResponse and
 * passed to StoreInfoActivity.showStoreError, which emits its result field with onNext.
 */
package com.mirotra.customer.core.store.activities;

import com.android.volley.Response;
import com.mirotra.customer.core.store.response.StoreDetailResponse;

import rx.Subscriber;

final class StoreInfoResultCallback implements Response.Listener {
    private final Subscriber subject;

    private StoreInfoResultCallback(Subscriber subject) {
        this.subject = subject;
    }

    public static Response.Listener create(Subscriber subject) {
        return new StoreInfoResultCallback(subject);
    }

    @Override
    public void onResponse(Object obj) {
        StoreInfoActivity.showStoreError(this.subject, (StoreDetailResponse) obj);
    }
}
