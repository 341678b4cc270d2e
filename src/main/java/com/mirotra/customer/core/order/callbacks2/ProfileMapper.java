package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderDetails;

import rx.functions.Func1;

/**
 * Maps OrderDetails to whatever CheckoutPresenter.saveCheckoutResult returns; the captured presenter is
 * fixed at creation and never replaced.
 */
final /* synthetic */ class ProfileMapper implements Func1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ProfileMapper(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Func1 of(CheckoutPresenter checkoutPresenter) {
      return new ProfileMapper(checkoutPresenter);
   }

   @Override
   public Object call(Object obj) {
      return CheckoutPresenter.access$2800(this.arg$1, (OrderDetails) obj);
   }
}
