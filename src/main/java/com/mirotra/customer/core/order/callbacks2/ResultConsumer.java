/*
 * Action1 that hands each emitted ApiResponse, together with the held presenter, to a static
 * method of CheckoutPresenter; unlike the other consumers here, it holds a CheckoutPresenter
 * rather than a CheckoutPresenter2.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.base.request.ApiResponse;

final class ResultConsumer implements rx.functions.Action1 {

    private ResultConsumer(CheckoutPresenter instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter instance;

    public static rx.functions.Action1 create(CheckoutPresenter instance) {
        return new ResultConsumer(instance);
    }

    @Override
    public void call(Object value) {
        CheckoutPresenter.access$3100(instance, (ApiResponse)value);
    }
}
