/*
 * Routes each Throwable emitted to this Action1 into CheckoutPresenter.access$4300, using the
 * presenter captured once by of.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class ErrorCallbackB implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ErrorCallbackB(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new ErrorCallbackB(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // A non-Throwable emission throws ClassCastException here, before the presenter is reached.
      CheckoutPresenter.access$4300(this.arg$1, (Throwable) obj);
   }
}
