/*
 * A Volley error listener tied to one rx Subscriber. It turns each VolleyError into a call to that
 * subscriber's onError.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final /* synthetic */ class VolleyErrorCallback implements Response.ErrorListener {
   private final /* synthetic */ Subscriber arg$1;

   private VolleyErrorCallback(Subscriber subscriber) {
      this.arg$1 = subscriber;
   }

   public static Response.ErrorListener of(Subscriber subscriber) {
      return new VolleyErrorCallback(subscriber);
   }

   @Override
   public void onErrorResponse(VolleyError volleyError) {
      // The VolleyError is passed unwrapped, so downstream error handlers receive the Volley type
      // itself.
      this.arg$1.onError(volleyError);
   }
}
