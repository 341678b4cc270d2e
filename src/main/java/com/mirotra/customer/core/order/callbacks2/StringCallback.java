/*
 * An RxJava OnSubscribe that captures one String. Each subscription passes that string and the new
 * Subscriber to CheckoutPresenter.access$3700.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

final /* synthetic */ class StringCallback implements rx.Observable.OnSubscribe {
   private final /* synthetic */ String arg$1;

   private StringCallback(String str) {
      this.arg$1 = str;
   }

   public static rx.Observable.OnSubscribe of(String str) {
      return new StringCallback(str);
   }

   @Override
   public void call(Object obj) {
      // This runs once per subscriber, so subscribing twice repeats the work with the same string.
      CheckoutPresenter.access$3700(this.arg$1, (Subscriber) obj);
   }
}
