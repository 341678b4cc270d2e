/*
 * Casts each value emitted to this Action1 to CustomerDto and passes it, with the presenter
 * captured by of, to CheckoutPresenter.access$3200.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.functions.Action1;

final /* synthetic */ class ProfileCallback implements Action1 {
   private final /* synthetic */ CheckoutPresenter arg$1;

   private ProfileCallback(CheckoutPresenter checkoutPresenter) {
      this.arg$1 = checkoutPresenter;
   }

   public static Action1 of(CheckoutPresenter checkoutPresenter) {
      return new ProfileCallback(checkoutPresenter);
   }

   @Override
   public void call(Object obj) {
      // A non-CustomerDto value throws ClassCastException here, while null passes the cast.
      CheckoutPresenter.access$3200(this.arg$1, (CustomerDto) obj);
   }
}
