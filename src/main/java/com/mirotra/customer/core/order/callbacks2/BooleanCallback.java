/*
 * Adapts CheckoutPresenter to an RxJava Action1. Each emitted value is cast to Boolean and passed,
 * with the presenter captured by of, to CheckoutPresenter.access$3300.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class BooleanCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private BooleanCallback(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new BooleanCallback(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // A non-Boolean value throws ClassCastException here, while null passes the cast.
      CheckoutPresenter.access$3300(this.arg$1, (Boolean) obj);
   }
}
