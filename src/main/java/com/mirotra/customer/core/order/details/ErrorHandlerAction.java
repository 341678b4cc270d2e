/*
 * Rx error callback that casts the emitted object to Throwable and passes it to
 * CartRepository.showError2, which logs it and shows the cart's error view.
 */
package com.mirotra.customer.core.order.details;

/**
 * Shows a store loading error in the cart fragment.
 */
final class ErrorHandlerAction implements rx.functions.Action1 {
    private final CartRepository target;

    private ErrorHandlerAction(CartRepository target) {
        this.target = target;
    }

    public static rx.functions.Action1 create(CartRepository target) {
        return new ErrorHandlerAction(target);
    }

    @Override
    public void call(Object object) {
        target.showError2((Throwable)object);
    }
}
