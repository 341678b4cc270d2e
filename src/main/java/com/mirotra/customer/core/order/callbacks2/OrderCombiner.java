/*
 * An RxJava Func3 that merges three emitted values into whatever
 * CheckoutPresenter.buildCheckoutState returns. It pairs them with a presenter and an OrderDetails
 * that of captures.
 */
package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.profile.dto.CustomerDto;

final /* synthetic */ class OrderCombiner implements rx.functions.Func3 {
   private final /* synthetic */ CheckoutPresenter arg$1;
   private final /* synthetic */ OrderDetails arg$2;

   private OrderCombiner(CheckoutPresenter checkoutPresenter, OrderDetails orderDetails) {
      this.arg$1 = checkoutPresenter;
      this.arg$2 = orderDetails;
   }

   public static rx.functions.Func3 of(CheckoutPresenter checkoutPresenter, OrderDetails orderDetails) {
      return new OrderCombiner(checkoutPresenter, orderDetails);
   }

   @Override
   public Object call(Object obj, Object obj2, Object obj3) {
      // The argument positions are fixed: the first source must emit a List, the second a
      // CustomerDto, and the third a PaymentProcessor. Otherwise a cast fails. The captured
      // OrderDetails is reused on every combination.
      return this.arg$1.buildCheckoutState(this.arg$2, (List) obj, (CustomerDto) obj2, (PaymentProcessor) obj3);
   }
}
