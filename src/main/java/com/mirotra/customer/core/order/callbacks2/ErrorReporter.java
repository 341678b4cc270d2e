/*
 * An Action1 bound by of to one CheckoutPresenter2. It passes each emitted Throwable to that
 * presenter's handleCheckoutError.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class ErrorReporter implements Action1 {
   private final /* synthetic */ CheckoutPresenter2 arg$1;

   private ErrorReporter(CheckoutPresenter2 checkoutPresenter2) {
      this.arg$1 = checkoutPresenter2;
   }

   public static Action1 of(CheckoutPresenter2 checkoutPresenter2) {
      return new ErrorReporter(checkoutPresenter2);
   }

   @Override
   public void call(Object obj) {
      // A value that is not a Throwable throws ClassCastException here, before handleCheckoutError
      // runs.
      this.arg$1.handleCheckoutError((Throwable) obj);
   }
}
