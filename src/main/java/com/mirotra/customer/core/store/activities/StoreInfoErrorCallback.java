package com.mirotra.customer.core.store.activities;

import com.android.volley.VolleyError;
import com.android.volley.j;

import rx.e_2;

/**
 * Volley error listener that ends the subject with the request error.
 */
final class StoreInfoErrorCallback implements j.a_2 {
    private final e_2 subject;

    private StoreInfoErrorCallback(e_2 subject) {
        this.subject = subject;
    }

    public static j.a_2 create(e_2 subject) {
        return new StoreInfoErrorCallback(subject);
    }

    @Override
    public void a(VolleyError volleyError) {
        this.subject.a_((Throwable) volleyError);
    }
}
