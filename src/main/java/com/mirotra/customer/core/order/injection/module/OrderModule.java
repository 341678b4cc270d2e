/*
 * Module holding a view, order number, order reference and remote flag, and building a new
 * presenter from them on every create call. When remote is true, create returns CheckoutPresenter;
 * otherwise it returns CheckoutPresenter2. Both presenters receive the same three values.
 */
package com.mirotra.customer.core.order.injection.module;

import com.mirotra.customer.core.order.callbacks2.CheckoutPresenter;
import com.mirotra.customer.core.order.callbacks2.CheckoutPresenter2;
import com.mirotra.customer.core.order.callbacks2.OrderView;

public class OrderModule {

    /**
     * This is the injection.view OrderView, not the callbacks2 OrderView that create returns.
     */
    private com.mirotra.customer.core.order.injection.view.OrderView view;
    private String orderNumber;
    private final String orderReference;
    private final boolean remote;

    public OrderModule(com.mirotra.customer.core.order.injection.view.OrderView view, String orderNumber, String orderReference, boolean remote) {
        this.view = view;
        this.orderNumber = orderNumber;
        this.orderReference = orderReference;
        this.remote = remote;
    }

    public OrderView create() {

        if (remote) {
            return new CheckoutPresenter(view, orderNumber, orderReference);
        }
        else {
            return new CheckoutPresenter2(view, orderNumber, orderReference);
        }
    }

}
