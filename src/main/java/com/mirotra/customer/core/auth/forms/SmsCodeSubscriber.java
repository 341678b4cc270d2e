/*
 * RxJava callback for codes emitted by the SMS receiver. Each item is cast to String and handed to
 * VerifyPhoneFragment.fillCodeAndSubmit, which puts it in the field and submits it.
 */
package com.mirotra.customer.core.auth.forms;

import rx.functions.Action1;

final class SmsCodeSubscriber implements Action1 {
    private final VerifyPhoneFragment fragment;

    private SmsCodeSubscriber(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(VerifyPhoneFragment fragment) {
        return new SmsCodeSubscriber(fragment);
    }

    @Override
    public void call(Object o) {
        fragment.fillCodeAndSubmit((String) o);
    }
}
