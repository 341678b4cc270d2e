package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDetails;

import rx.functions.Func1;

/**
 * Converts each emitted OrderDetails via CheckoutPresenter.buildCheckoutObservable; the cast throws
 * ClassCastException for any other element type.
 */
final /* synthetic */ class OrderConverter implements Func1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private OrderConverter(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Func1 of(CheckoutPresenter checkoutPresenter) {
      return new OrderConverter(checkoutPresenter);
   }

   @Override
   public Object call(Object obj) {
      return CheckoutPresenter.access$3900(this.arg$1, (OrderDetails) obj);
   }
}
