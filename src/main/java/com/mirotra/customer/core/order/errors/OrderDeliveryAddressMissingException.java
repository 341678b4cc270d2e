/*
 * Exception for an order that lacks a delivery address; it passes a title and a description string
 * resource to PosException.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class OrderDeliveryAddressMissingException extends PosException {

    public OrderDeliveryAddressMissingException() {
        super(R.string.missing_delivery_address_title, R.string.missing_delivery_address_description);
    }
}
