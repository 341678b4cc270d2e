/*
 * Rx action bound to one CartRepository and one payment option. When called, it casts its argument
 * to DialogInterface and calls removeCard, which removes that option from the order;
 * removeInstrument uses it for its remove button.
 */
package com.mirotra.customer.core.order.details;

import android.content.DialogInterface;

import com.mirotra.customer.core.payment.model.PaymentOption;

final class RemoveCardAction implements rx.functions.Action1 {
    private final CartRepository target;

    private final PaymentOption option;

    private RemoveCardAction(CartRepository target, PaymentOption option) {
        this.target = target;
        this.option = option;
    }

    public static rx.functions.Action1 create(CartRepository target, PaymentOption option) {
        return new RemoveCardAction(target, option);
    }

    @Override
    public void call(Object object) {
        target.removeCard(option, (DialogInterface) object);
    }
}
