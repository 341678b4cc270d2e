/*
 * Sends each Throwable emitted to this Action1 straight to showError on the OrderView that of
 * captured, with no presenter in between.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.injection.view.OrderView;

import rx.functions.Action1;

final /* synthetic */ class ErrorForwarder implements Action1 {
   private final /* synthetic */ OrderView arg$1;

   private ErrorForwarder(OrderView orderView) {
      this.arg$1 = orderView;
   }

   public static Action1 of(OrderView orderView) {
      return new ErrorForwarder(orderView);
   }

   @Override
   public void call(Object obj) {
      // A null view given to of shows up only here, as a NullPointerException on the first error.
      this.arg$1.showError((Throwable) obj);
   }
}
