/*
 * An Action1 whose call casts the emitted value to Throwable and hands it, with the captured
 * presenter, to CheckoutPresenter.access$3600.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class ErrorCallbackC implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ErrorCallbackC(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new ErrorCallbackC(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // Each call to of makes a fresh instance, so every subscription holds its own reference to
      // the presenter.
      CheckoutPresenter.access$3600(this.arg$1, (Throwable) obj);
   }
}
