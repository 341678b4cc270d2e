/*
 * Exception for unavailable order items; it hands title and detail string resources to
 * PosException and keeps the given item list.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

import java.util.List;

public class OrderItemsInvalidException extends PosException {

    public final List<String> items;

    public OrderItemsInvalidException(List<String> items) {
        super(R.string.items_unavailable_title, R.string.items_unavailable_details);
        this.items = items;
    }
}
