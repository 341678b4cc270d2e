/*
 * A Func1 that captures a CheckoutPresenter2 and an OrderCheckout. It maps each emitted Boolean to
 * the result of chainPaymentCheck on that checkout.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.functions.Func1;

final /* synthetic */ class ToggleMapper implements Func1 {
   private final /* synthetic */ CheckoutPresenter2 arg$1;
   private final /* synthetic */ OrderCheckout arg$2;

   private ToggleMapper(CheckoutPresenter2 checkoutPresenter2, OrderCheckout orderCheckout) {
      this.arg$1 = checkoutPresenter2;
      this.arg$2 = orderCheckout;
   }

   public static Func1 of(CheckoutPresenter2 checkoutPresenter2, OrderCheckout orderCheckout) {
      return new ToggleMapper(checkoutPresenter2, orderCheckout);
   }

   @Override
   public Object call(Object obj) {
      // The same OrderCheckout is used for every emission. Only the Boolean changes between calls,
      // and a non-Boolean value fails the cast.
      return this.arg$1.chainPaymentCheck(this.arg$2, (Boolean) obj);
   }
}
