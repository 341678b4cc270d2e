package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * On subscribe, starts the request for the captured string with the new subscriber through
 * CheckoutPresenter.enqueueRequest.
 */
final /* synthetic */ class StringCallback implements rx.a_2.a_3 {
   private final /* synthetic */ String arg$1;

   private StringCallback(String str) {
      this.arg$1 = str;
   }

   public static rx.a_2.a_3 of(String str) {
      return new StringCallback(str);
   }

   @Override
   public void call(Object obj) {
      CheckoutPresenter.enqueueRequest(this.arg$1, (e_2) obj);
   }
}
