/*
 * Bundles the customer profile, store and order for a payment in public mutable fields, like
 * PaymentContext without the masked card.
 */
package com.mirotra.customer.core.payment.model;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

public class PaymentParams {

    public CustomerDto profile;
    public Store store;
    public OrderDetails order;

    public PaymentParams(CustomerDto profile, Store store, OrderDetails order) {
        this.profile = profile;
        this.store = store;
        this.order = order;
    }
}
