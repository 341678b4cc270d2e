/*
 * An Action1 that captures a CheckoutPresenter2 and a Store. For each emitted List, it calls
 * applyStoreChoices with that store and the list.
 */
package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Action1;

final /* synthetic */ class OrdersCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter2 arg$1;
   private final /* synthetic */ Store arg$2;

   private OrdersCallback(CheckoutPresenter2 checkoutPresenter2, Store store) {
      this.arg$1 = checkoutPresenter2;
      this.arg$2 = store;
   }

   public static Action1 of(CheckoutPresenter2 checkoutPresenter2, Store store) {
      return new OrdersCallback(checkoutPresenter2, store);
   }

   @Override
   public void call(Object obj) {
      // The raw List cast checks only the container type, not its elements. The same captured
      // Store is reused for every emission.
      this.arg$1.applyStoreChoices(this.arg$2, (List) obj);
   }
}
