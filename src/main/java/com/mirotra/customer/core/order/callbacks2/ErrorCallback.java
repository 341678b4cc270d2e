/*
 * An RxJava Action1 that sends each emitted Throwable to CheckoutPresenter.access$4200, along with
 * the presenter fixed when of built this instance.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class ErrorCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ErrorCallback(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new ErrorCallback(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // The cast fails with ClassCastException for any value that is not a Throwable.
      CheckoutPresenter.access$4200(this.arg$1, (Throwable) obj);
   }
}
