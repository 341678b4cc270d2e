/*
 * Wraps one authorized network lookup of a store in an Observable that emits a single Tenant.
 * Subscribing calls subscribeStore, which builds a StoreAliasRequest for the given id and queues
 * it through NetUtils. Its success listener passes the response to emitResult, and its error
 * listener forwards the VolleyError to the subscriber's onError.
 */
package com.mirotra.customer.core.store.fetch;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.store.request.StoreAliasRequest;
import com.mirotra.customer.core.store.response.StoreAvailabilityResponse;

import rx.Observable;
import rx.Subscriber;

public class StoreFetcher {
    public Observable<Tenant> fetchStore(final String storeId) {
        return Observable.create(new Observable.OnSubscribe<Tenant>() {
            @Override
            public void call(Subscriber<? super Tenant> s) {
                // Runs on every subscription, so nothing is sent until someone subscribes, and two
                // subscribers trigger two separate requests.
                subscribeStore(storeId, s);
            }
        });
    }

    private static void subscribeStore(String storeId, final Subscriber<? super Tenant> subscriber) {
        StoreAliasRequest request = new StoreAliasRequest(new Response.Listener<StoreAvailabilityResponse>() {
            @Override
            public void onResponse(StoreAvailabilityResponse response) {
                emitResult(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, storeId);

        NetUtils.addAuthorizedRequest(request);
    }

    /**
     * Sends onNext and then onCompleted, in that order, so the Observable completes after exactly
     * one item.
     */
    private static void emitResult(Subscriber<? super Tenant> subscriber, StoreAvailabilityResponse response) {
        subscriber.onNext(response.result);
        subscriber.onCompleted();
    }
}
