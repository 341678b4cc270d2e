package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.base.request.ApiResponse;

import rx.functions.Action1;

/**
 * Adapts an Rx success callback to the presenter's onContactConfirmed; each emitted item must be an
 * ApiResponse or the cast throws.
 */
final class OrderResultAction1 implements Action1 {
    private final OrderPresenter presenter;

    private OrderResultAction1(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Action1 create(OrderPresenter orderPresenter) {
        return new OrderResultAction1(orderPresenter);
    }

    @Override
    public void call(Object apiResponse) {
        this.presenter.onContactConfirmed((ApiResponse) apiResponse);
    }
}
