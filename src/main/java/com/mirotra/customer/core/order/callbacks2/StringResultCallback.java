/*
 * An Action1 that casts each emitted value to String and calls sendComment with it on the
 * CheckoutPresenter captured by of.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class StringResultCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private StringResultCallback(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new StringResultCallback(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // A non-String value throws ClassCastException, while null reaches sendComment as is.
      this.arg$1.sendComment((String) obj);
   }
}
