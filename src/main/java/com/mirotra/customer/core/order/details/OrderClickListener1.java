/*
 * Holds one OrderPresenter fixed at construction, and the private constructor makes create the
 * only way to build it. Each click is passed on together with the view that received it.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

/**
 * Click listener that hands the clicked view to the presenter's onVerifyClicked.
 */
final class OrderClickListener1 implements View.OnClickListener {
    private final OrderPresenter presenter;

    private OrderClickListener1(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static View.OnClickListener create(OrderPresenter orderPresenter) {
        return new OrderClickListener1(orderPresenter);
    }

    @Override
    public void onClick(View view) {
        this.presenter.onVerifyClicked(view);
    }
}
