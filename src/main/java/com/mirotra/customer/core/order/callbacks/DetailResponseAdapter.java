/*
 * Adapts a Volley success callback into a call on OrderRepository.onDeleteSuccess. It carries a
 * tag and a BehaviorSubject captured when the listener was built, so the repository method gets
 * them along with the response.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;

import com.mirotra.customer.core.base.request.ApiResponse;

final class DetailResponseAdapter implements Response.Listener {
    private final OrderRepository owner;
    private final String tag;
    private final rx.subjects.BehaviorSubject subject;

    private DetailResponseAdapter(OrderRepository owner, String tag, rx.subjects.BehaviorSubject subject) {
        this.owner = owner;
        this.tag = tag;
        this.subject = subject;
    }

    public static Response.Listener lambdaFactory$(OrderRepository owner, String tag, rx.subjects.BehaviorSubject subject) {
        return new DetailResponseAdapter(owner, tag, subject);
    }

    @Override
    public void onResponse(Object result) {
        // The raw result is cast to ApiResponse, so a result of any other type throws
        // ClassCastException before the repository is called.
        this.owner.onDeleteSuccess(this.tag, this.subject, (ApiResponse) result);
    }
}
