/*
 * Component contract with one provision method that yields the callbacks2 OrderView.
 */
package com.mirotra.customer.core.order.injection;

import com.mirotra.customer.core.order.callbacks2.OrderView;

public interface OrderComponent {

    // provisions
    OrderView getOrder();

}
