/*
 * Dagger members injector that sets the orderManager field of a CheckoutPresenter2 from an
 * OrderRepository provider; create wraps the given provider in a new injector.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.callbacks.OrderRepository;

public final class OrderPresenter_MembersInjector implements dagger.MembersInjector<CheckoutPresenter2> {
    private final javax.inject.Provider<OrderRepository> provider;

    public OrderPresenter_MembersInjector(javax.inject.Provider<OrderRepository> provider) {
        // This null check runs only when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public void injectMembers(CheckoutPresenter2 instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get is called on every injection, so whether injected presenters share one
            // repository depends on the provider's scope.
            instance.orderManager = this.provider.get();
        }
    }

    public static dagger.MembersInjector<CheckoutPresenter2> create(javax.inject.Provider<OrderRepository> provider) {
        return new OrderPresenter_MembersInjector(provider);
    }
}
