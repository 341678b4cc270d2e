/*
 * Routes a failed Volley request to the static OrderRepository.onRequestError, together with the
 * BehaviorSubject this listener was created with.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SubjectErrorAdapter implements Response.ErrorListener {
    private final rx.subjects.BehaviorSubject subject;

    private SubjectErrorAdapter(rx.subjects.BehaviorSubject subject) {
        this.subject = subject;
    }

    public static Response.ErrorListener lambdaFactory$(rx.subjects.BehaviorSubject subject) {
        return new SubjectErrorAdapter(subject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the subject and the error are passed on; no tag or order context is kept.
        OrderRepository.onRequestError(this.subject, error);
    }
}
