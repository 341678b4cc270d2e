/*
 * When called with a DialogInterface, this action forwards that dialog and the order type fixed at
 * construction to CheckoutPresenter2.selectOrderType.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

import com.mirotra.customer.core.order.dto.OrderDto;

final class DialogChoiceAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;
    private final OrderDto.OrderType orderType;

    private DialogChoiceAction(final CheckoutPresenter2 presenter, final OrderDto.OrderType orderType) {
        this.presenter = presenter;
        this.orderType = orderType;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 presenter, final OrderDto.OrderType orderType) {
        return new DialogChoiceAction(presenter, orderType);
    }

    @Override public void call(final Object input) {
        // The input must be a DialogInterface; anything else fails the cast with
        // ClassCastException.
        presenter.selectOrderType(orderType, (DialogInterface) input);
    }
}
