/*
 * Fills the one injectable field of an OrderCartAdapter through Dagger's MembersInjector contract.
 * A call first runs the wrapped injector for the RecyclerView.Adapter supertype, then sets
 * orderRepository from the provider. The constructor and the static create factory take the same
 * two collaborators, and the asserts reject null ones only when Java assertions are enabled.
 */
package com.mirotra.customer.core.store.adapter;

import android.support.v7.widget.RecyclerView;

import com.mirotra.customer.core.order.callbacks.OrderRepository;

public final class AdapterMembersInjector implements dagger.MembersInjector<OrderCartAdapter> {

    private final dagger.MembersInjector<RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder>> superMembers;
    private final javax.inject.Provider<OrderRepository> orderManagerProvider;

    public AdapterMembersInjector(dagger.MembersInjector<RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder>> superMembers,
                                  javax.inject.Provider<OrderRepository> orderManagerProvider) {
        assert superMembers != null;
        this.superMembers = superMembers;
        assert orderManagerProvider != null;
        this.orderManagerProvider = orderManagerProvider;
    }

    @Override
    public void injectMembers(OrderCartAdapter instance) {
        // A null instance fails at once with a NullPointerException, before either injection step
        // runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        superMembers.injectMembers(instance);
        // The provider is asked again on every injection, so whether adapters share one repository
        // depends on the provider's scope.
        instance.orderRepository = orderManagerProvider.get();
    }

    public static dagger.MembersInjector<OrderCartAdapter> create(dagger.MembersInjector<RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder>> superMembers,
                                                 javax.inject.Provider<OrderRepository> orderManagerProvider) {
        return new AdapterMembersInjector(superMembers, orderManagerProvider);
    }
}
