package com.mirotra.customer.core.order.details;

import rx.functions.Action1;

/**
 * Sends Rx errors to onContactLookupError, a separate path from onSendError in OrderErrorAction1.
 */
final class OrderErrorAction2 implements Action1 {
    private final OrderPresenter presenter;

    private OrderErrorAction2(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Action1 create(OrderPresenter orderPresenter) {
        return new OrderErrorAction2(orderPresenter);
    }

    @Override
    public void call(Object throwable) {
        this.presenter.onContactLookupError((Throwable) throwable);
    }
}
