/*
 * A stateless Action1 exposed through instance. It hands each emitted Throwable to
 * Logger.logException.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.common.format.Logger;

import rx.functions.Action1;

final /* synthetic */ class ErrorLogger implements Action1 {
   /**
    * Built once when the class loads. It has no fields, so every caller of instance gets this same
    * object.
    */
   private static final /* synthetic */ ErrorLogger INSTANCE = new ErrorLogger();

   private ErrorLogger() {
   }

   public static Action1 instance() {
      return INSTANCE;
   }

   @Override
   public void call(Object obj) {
      Logger.logException((Throwable) obj);
   }
}
