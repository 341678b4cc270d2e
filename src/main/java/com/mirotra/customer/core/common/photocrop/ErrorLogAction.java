/*
 * Stateless singleton Rx action: it casts each received object to Throwable and passes it to
 * Logger.logException, so a non-Throwable argument throws ClassCastException.
 */
package com.mirotra.customer.core.common.photocrop;

import com.mirotra.customer.core.common.format.Logger;

final class ErrorLogAction implements rx.functions.Action1 {
  private static final ErrorLogAction INSTANCE = new ErrorLogAction();

  private ErrorLogAction() {
  }

  public static rx.functions.Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object error) {
    Logger.logException((Throwable) error);
  }
}
