/*
 * Forwards each value emitted to this Action1, together with the presenter captured by of, to
 * CheckoutPresenter.access$3400.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

final /* synthetic */ class ObjectCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ObjectCallback(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new ObjectCallback(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // There is no cast, so a value of any type, including null, reaches the presenter unchanged.
      CheckoutPresenter.access$3400(this.arg$1, obj);
   }
}
