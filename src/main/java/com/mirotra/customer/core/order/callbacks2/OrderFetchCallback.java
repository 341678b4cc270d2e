/*
 * An Action1 that casts each emitted value to OrderDetails and passes it, with the presenter
 * captured by of, to CheckoutPresenter.access$4100.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDetails;

import rx.functions.Action1;

final /* synthetic */ class OrderFetchCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private OrderFetchCallback(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new OrderFetchCallback(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // Null passes the cast unchanged. Any other type throws ClassCastException here.
      CheckoutPresenter.access$4100(this.arg$1, (OrderDetails) obj);
   }
}
