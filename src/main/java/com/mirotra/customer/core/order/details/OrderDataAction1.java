/*
 * Untyped Rx Action1 bound to one presenter at creation. The Object it receives is cast to
 * ApiResponse, so any other item throws ClassCastException before onCodeSent runs.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.base.request.ApiResponse;

import rx.functions.Action1;

/**
 * Sends each ApiResponse to the presenter's onCodeSent.
 */
final class OrderDataAction1 implements Action1 {
    private final OrderPresenter presenter;

    private OrderDataAction1(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Action1 create(OrderPresenter orderPresenter) {
        return new OrderDataAction1(orderPresenter);
    }

    @Override
    public void call(Object apiResponse) {
        this.presenter.onCodeSent((ApiResponse) apiResponse);
    }
}
