package com.mirotra.customer.core.order.callbacks2;

import com.android.volley.Response;
import com.mirotra.customer.core.order.history.OrderListRequest;

import rx.e_2;

/**
 * Bridges a Volley success listener into the captured Rx subscriber through
 * CheckoutPresenter.deliverResults; responses must be OrderListRequest.
 */
final /* synthetic */ class ResponseCallback implements Response.Listener {
   private final /* synthetic */ e_2 arg$1;

   private ResponseCallback(e_2 subscriber) {
      this.arg$1 = subscriber;
   }

   public static Response.Listener of(e_2 subscriber) {
      return new ResponseCallback(subscriber);
   }

   @Override
   public void onResponse(Object obj) {
      CheckoutPresenter.deliverResults(this.arg$1, (OrderListRequest) obj);
   }
}
