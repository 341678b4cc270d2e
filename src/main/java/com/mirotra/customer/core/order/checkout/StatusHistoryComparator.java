/*
 * Stateless singleton comparator for sorting status history. It casts both arguments to
 * OrderStatusInfo and hands them to Order.compareHistoryEntries, so any other element type fails
 * with ClassCastException.
 */
package com.mirotra.customer.core.order.checkout;

import com.mirotra.customer.core.order.dto.OrderStatusInfo;

import java.util.Comparator;

final class StatusHistoryComparator implements Comparator {

    private final static StatusHistoryComparator INSTANCE = new StatusHistoryComparator();

    private StatusHistoryComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return Order.compareHistoryEntries((OrderStatusInfo) lhs, (OrderStatusInfo) rhs);
    }
}
