/*
 * Exception for an order that cannot be found, built from a title and a details string resource.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class OrderNotFoundException extends PosException {

    public OrderNotFoundException() {
        super(R.string.order_not_found_title, R.string.order_not_found_details);
    }
}
