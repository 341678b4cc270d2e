/*
 * Bundles the customer profile, store, order and masked card for one payment in public mutable
 * fields. The constructor stores each argument as given without checks, so any of them may be
 * null.
 */
package com.mirotra.customer.core.payment.model;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

public class PaymentContext {

    public CustomerDto profile;
    public Store store;
    public OrderDetails order;
    public MaskedCard card;

    public PaymentContext(CustomerDto profile, Store store, OrderDetails order,
                          MaskedCard card
    ) {
        this.profile = profile;
        this.store = store;
        this.order = order;
        this.card = card;
    }
}
