/*
 * Exception for an order missing its party size, passing title and description string resources up
 * to PosException.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class OrderPartySizeMissingException extends PosException {

    public OrderPartySizeMissingException() {
        super(R.string.missing_party_size_error_title, R.string.missing_party_size_error_description);
    }
}
