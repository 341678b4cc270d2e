/*
 * Fills the injected fields of an OrderActivity. It runs the injector for the BaseOrderActivity
 * supertype first, then sets orderPresenter from the OrderView provider. Both collaborators are
 * fixed at construction, and create is a static factory that calls the same constructor.
 */
package com.mirotra.customer.core.order.activities;

import com.mirotra.customer.core.order.base.BaseOrderActivity;
import com.mirotra.customer.core.order.callbacks2.OrderView;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class OrderActivityMembersInjector implements MembersInjector<OrderActivity> {

    private final MembersInjector<BaseOrderActivity> baseInjector;
    private final Provider<OrderView> orderControllerProvider;

    public OrderActivityMembersInjector(MembersInjector<BaseOrderActivity> baseInjector, Provider<OrderView> orderControllerProvider) {
        // These asserts run only when Java assertions are enabled, so a null argument can
        // otherwise get through unchecked.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert orderControllerProvider != null;
        this.orderControllerProvider = orderControllerProvider;
    }

    @Override
    public void injectMembers(OrderActivity instance) {
        // The null check fails before any field is touched, so a partial injection never happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The supertype runs first, so inherited fields are set before the subclass field is
        // assigned.
        baseInjector.injectMembers(instance);
        instance.orderPresenter = orderControllerProvider.get();
    }

    public static MembersInjector<OrderActivity> create(MembersInjector<BaseOrderActivity> baseInjector, Provider<OrderView> orderControllerProvider) {
        return new OrderActivityMembersInjector(baseInjector, orderControllerProvider);
    }
}
