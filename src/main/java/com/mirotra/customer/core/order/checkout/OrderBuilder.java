/*
 * Contract for building view models from order DTOs: a checkout cart from an order, customer and
 * store, and order details with the subjects to show.
 */
package com.mirotra.customer.core.order.checkout;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.util.List;

public interface OrderBuilder {

    OrderCheckout createOrderCart(OrderDto orderDto, CustomerDto customerDto, Store store);

    OrderDetails createOrderDetails(com.mirotra.customer.core.order.dto.OrderDetails result, List<Subject> orderSubject4Show, CustomerDto owner);

}
