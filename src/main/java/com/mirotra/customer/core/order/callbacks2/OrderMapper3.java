package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDetails;

import rx.functions.Func1;

/**
 * Maps each emitted OrderDetails through CheckoutPresenter.saveOrderToken on the captured presenter; a
 * non-OrderDetails emission fails the cast.
 */
final /* synthetic */ class OrderMapper3 implements Func1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private OrderMapper3(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Func1 of(CheckoutPresenter checkoutPresenter) {
      return new OrderMapper3(checkoutPresenter);
   }

   @Override
   public Object call(Object obj) {
      return CheckoutPresenter.access$1900(this.arg$1, (OrderDetails) obj);
   }
}
