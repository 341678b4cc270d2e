/*
 * Builds a Func1 whose result, for each OrderDto, is whatever OrderRepository.isOrderOfStore
 * returns for the fixed tag and that order.
 */
package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

final class ItemMapper implements rx.functions.Func1 {
    private final String tag;

    private ItemMapper(String tag) {
        this.tag = tag;
    }

    public static rx.functions.Func1 lambdaFactory$(String tag) {
        return new ItemMapper(tag);
    }

    @Override
    public Object call(Object order) {
        return OrderRepository.isOrderOfStore(this.tag, (OrderDto) order);
    }
}
