/*
 * Action1 that shows each emitted OrderDetails through showCart on an OrderView from the
 * injection.view package, which the import puts ahead of the OrderView interface declared in this
 * package.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.injection.view.OrderView;

final class OrderInfoConsumer implements rx.functions.Action1 {

    private OrderInfoConsumer(OrderView instance) {
        this.instance = instance;
    }

    private final OrderView instance;

    public static rx.functions.Action1 create(OrderView instance) {
        return new OrderInfoConsumer(instance);
    }

    @Override
    public void call(Object value) {
        instance.showCart((OrderDetails)value);
    }
}
