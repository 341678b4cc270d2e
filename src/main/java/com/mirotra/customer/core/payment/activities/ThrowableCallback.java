/*
 * RxJava action that treats each value it receives as a Throwable and hands it to the activity's
 * handleError; any other value fails the cast.
 */
package com.mirotra.customer.core.payment.activities;

import rx.functions.Action1;

final class ThrowableCallback implements Action1 {
    private final MobilePaymentActivity activity;

    private ThrowableCallback(MobilePaymentActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(MobilePaymentActivity activity) {
        return new ThrowableCallback(activity);
    }

    @Override
    public void call(Object p1) {
        activity.handleError((Throwable)p1);
    }
}
