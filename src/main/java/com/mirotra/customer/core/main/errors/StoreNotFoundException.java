/*
 * Exception for the case where no local store is found; it passes string resource ids for a
 * message and its details to PosException.
 */
package com.mirotra.customer.core.main.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class StoreNotFoundException extends PosException {
  public StoreNotFoundException(){
    super(R.string.local_store_not_found_message, R.string.local_store_not_found_details);
  }
}
