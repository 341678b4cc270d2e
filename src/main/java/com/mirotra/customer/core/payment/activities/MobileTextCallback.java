/*
 * Adapts an RxJava Func1 so that each incoming value, cast to CharSequence, goes to the activity's
 * checkPasscode together with a PinView and position fixed at creation. Whatever checkPasscode
 * returns becomes the function's result.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.pincode.PinView;

import rx.functions.Func1;

final class MobileTextCallback implements Func1 {
    private final MobilePaymentActivity activity;
    private final PinView viewModel;
    private final int position;

    private MobileTextCallback(MobilePaymentActivity activity, PinView viewModel, int position) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.position = position;
    }

    public static Func1 create(MobilePaymentActivity activity, PinView viewModel, int position) {
        return new MobileTextCallback(activity, viewModel, position);
    }

    @Override
    public Object call(Object p1) {
        // An input that is not a CharSequence fails here with ClassCastException.
        return activity.checkPasscode(viewModel, position, (CharSequence)p1);
    }
}
