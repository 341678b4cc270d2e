package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func1;

/**
 * Stateless, so a single shared instance is reused; maps a PaymentProcessor through
 * CheckoutPresenter.isPaymentEnabled.
 */
final /* synthetic */ class PaymentMapper implements Func1 {
   private static final /* synthetic */ PaymentMapper INSTANCE = new PaymentMapper();

   private PaymentMapper() {
   }

   public static Func1 instance() {
      return INSTANCE;
   }

   @Override
   public Object call(Object obj) {
      return CheckoutPresenter.access$3000((PaymentProcessor) obj);
   }
}
