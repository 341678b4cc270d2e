package com.mirotra.customer.core.store.adapter;

import android.support.v7.widget.RecyclerView;

import com.mirotra.customer.core.order.callbacks.OrderRepository;

/**
 * Fills the fields of an OrderCartAdapter in two steps: superclass members first, then the order
 * repository.
 */
public final class AdapterMembersInjector implements a.a_2<OrderCartAdapter> {

    private final a.a_2<RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder>> superMembers;
    private final b.a.a_2<OrderRepository> orderManagerProvider;

    public AdapterMembersInjector(a.a_2<RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder>> superMembers,
                                  b.a.a_2<OrderRepository> orderManagerProvider) {
        assert superMembers != null;
        this.superMembers = superMembers;
        assert orderManagerProvider != null;
        this.orderManagerProvider = orderManagerProvider;
    }

    @Override
    public void a(OrderCartAdapter instance) {
        // A null target fails right away with an explicit message instead of failing later inside
        // the provider chain.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members are injected before this class's own field.
        superMembers.a(instance);
        // A repository is drawn from the provider on every injection.
        instance.orderRepository = orderManagerProvider.b();
    }

    public static a.a_2<OrderCartAdapter> create(a.a_2<RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder>> superMembers,
                                                 b.a.a_2<OrderRepository> orderManagerProvider) {
        return new AdapterMembersInjector(superMembers, orderManagerProvider);
    }
}
