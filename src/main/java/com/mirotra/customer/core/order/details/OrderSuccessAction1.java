/*
 * Rx success action that keeps an Editable captured at creation and, for each emitted ContactDto,
 * calls the presenter's sendVerification with both. Because an Editable is mutable, the text
 * passed is whatever it holds when the contact arrives.
 */
package com.mirotra.customer.core.order.details;

import android.text.Editable;

import com.mirotra.customer.core.profile.dto.ContactDto;

import rx.functions.Action1;

final class OrderSuccessAction1 implements Action1 {
    private final OrderPresenter presenter;
    private final Editable editable;

    private OrderSuccessAction1(OrderPresenter orderPresenter, Editable editable) {
        this.presenter = orderPresenter;
        this.editable = editable;
    }

    public static Action1 create(OrderPresenter orderPresenter, Editable editable) {
        return new OrderSuccessAction1(orderPresenter, editable);
    }

    @Override
    public void call(Object contact) {
        this.presenter.sendVerification(this.editable, (ContactDto) contact);
    }
}
