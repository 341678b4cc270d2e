/*
 * Click listener bound to one OrderPresenter that forwards each click to onResendClicked;
 * onCreateView attaches it to the resend button.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class ResendCodeClickListener implements View.OnClickListener {
    private final OrderPresenter target;

    private ResendCodeClickListener(OrderPresenter target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.onResendClicked(view);
    }

    public static View.OnClickListener create(OrderPresenter target) {
        return new ResendCodeClickListener(target);
    }
}
