/*
 * Delayed task posted on the resend button after a code request. Running it calls enableResend,
 * which turns the button back on after CommonConstants.RESEND_TIMEOUT_MS.
 */
package com.mirotra.customer.core.auth.forms;

final class ResendRunnable implements Runnable {
    private final VerifyPhoneFragment fragment;

    private ResendRunnable(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(VerifyPhoneFragment fragment) {
        return new ResendRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.enableResend();
    }
}
