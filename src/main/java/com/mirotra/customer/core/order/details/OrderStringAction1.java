package com.mirotra.customer.core.order.details;

import rx.functions.Action1;

/**
 * Passes each emitted String to the presenter's fillCode; a non-String item fails the cast.
 */
final class OrderStringAction1 implements Action1 {
    private final OrderPresenter presenter;

    private OrderStringAction1(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Action1 create(OrderPresenter orderPresenter) {
        return new OrderStringAction1(orderPresenter);
    }

    @Override
    public void call(Object str) {
        this.presenter.fillCode((String) str);
    }
}
