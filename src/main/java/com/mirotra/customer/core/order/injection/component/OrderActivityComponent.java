/*
 * Component contract with two member-injection entry points, one for OrderActivity and one for
 * CartRepository.
 */
package com.mirotra.customer.core.order.injection.component;

import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.details.CartRepository;

public interface OrderActivityComponent {

    // injection
    void injectOrderActivity(OrderActivity target);
    void injectOrderData(CartRepository target);

}
