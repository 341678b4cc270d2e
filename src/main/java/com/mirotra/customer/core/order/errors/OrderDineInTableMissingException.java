/*
 * Exception for an order missing its dine-in table, passing title and description string resources
 * up to PosException.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class OrderDineInTableMissingException extends PosException {

    public OrderDineInTableMissingException() {
        super(R.string.missing_table_error_title, R.string.missing_table_error_description);
    }
}
