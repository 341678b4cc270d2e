package com.mirotra.customer.core.order.details;

import rx.functions.Action1;

/**
 * Forwards an Rx error to the presenter's onSendError; the cast fails if anything but a
 * Throwable arrives.
 */
final class OrderErrorAction1 implements Action1 {
    private final OrderPresenter presenter;

    private OrderErrorAction1(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Action1 create(OrderPresenter orderPresenter) {
        return new OrderErrorAction1(orderPresenter);
    }

    @Override
    public void call(Object throwable) {
        this.presenter.onSendError((Throwable) throwable);
    }
}
