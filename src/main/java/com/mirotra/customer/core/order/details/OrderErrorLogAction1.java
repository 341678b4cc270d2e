package com.mirotra.customer.core.order.details;

import rx.functions.Action1;

/**
 * Sends an Rx error to the presenter's own onVerifyError; each emitted item must be a Throwable.
 */
final class OrderErrorLogAction1 implements Action1 {
    private final OrderPresenter presenter;

    private OrderErrorLogAction1(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Action1 create(OrderPresenter orderPresenter) {
        return new OrderErrorLogAction1(orderPresenter);
    }

    @Override
    public void call(Object throwable) {
        this.presenter.onVerifyError((Throwable) throwable);
    }
}
