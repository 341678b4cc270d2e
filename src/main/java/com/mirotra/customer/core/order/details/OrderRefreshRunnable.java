package com.mirotra.customer.core.order.details;

/**
 * Runnable that enables the resend button again, for places that take a Runnable instead of a direct call.
 */
final class OrderRefreshRunnable implements Runnable {
    private final OrderPresenter presenter;

    private OrderRefreshRunnable(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    public static Runnable create(OrderPresenter orderPresenter) {
        return new OrderRefreshRunnable(orderPresenter);
    }

    @Override
    public void run() {
        this.presenter.enableResend();
    }
}
