package com.mirotra.customer.core.order.callbacks2;

import rx.functions.Action1;

/**
 * Error callback routed to CheckoutPresenter.onCheckoutError, keeping request failures apart from
 * the other error handlers here.
 */
final /* synthetic */ class ErrorCallbackD implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ErrorCallbackD(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new ErrorCallbackD(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      CheckoutPresenter.access$4000(this.arg$1, (Throwable) obj);
   }
}
