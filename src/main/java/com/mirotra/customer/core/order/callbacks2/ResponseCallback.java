/*
 * A Volley success listener tied to one rx Subscriber. Each response is cast to OrderListRequest
 * and passed with that subscriber to CheckoutPresenter.access$3800.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.android.volley.Response;
import com.mirotra.customer.core.order.history.OrderListRequest;

import rx.Subscriber;

final /* synthetic */ class ResponseCallback implements Response.Listener {
   private final /* synthetic */ Subscriber arg$1;

   private ResponseCallback(Subscriber subscriber) {
      this.arg$1 = subscriber;
   }

   public static Response.Listener of(Subscriber subscriber) {
      return new ResponseCallback(subscriber);
   }

   @Override
   public void onResponse(Object obj) {
      // VolleyErrorCallback sends failures to the same kind of subscriber, so together they cover
      // both outcomes of one request.
      CheckoutPresenter.access$3800(this.arg$1, (OrderListRequest) obj);
   }
}
