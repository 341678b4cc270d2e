/*
 * Builds the object that fills StoreFragment and StoreMenuActivity with their store menu
 * dependencies. The Builder collects a StoreModule and an ApplicationComponent. initialize wraps
 * the application component's order repository in a provider that rejects null, and builds a
 * CartService provider that calls StoreModule.create with the store service and that repository.
 * The fragment's injector receives both providers; the activity's receives only the CartService
 * one. Since StoreModule.create constructs a new CartService on every call, separate injections do
 * not share a presenter.
 */
package com.mirotra.customer.core.store.orderitem.component;

import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivityMembersInjector;
import com.mirotra.customer.core.store.orderitem.module.StoreModule;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.ui.StoreFragment;
import com.mirotra.customer.core.store.ui.StoreFragmentMembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Wires the store menu graph by hand: the presenter comes from StoreModule, its repositories and
 * the order repository from the application component.
 */
public final class DaggerStoreComponent implements StoreComponent {
    private Provider<OrderRepository> orderRepositoryProvider;
    private Provider<CartService> cartServiceProvider;
    private MembersInjector<StoreFragment> storeFragmentMembersInjector;
    private MembersInjector<StoreMenuActivity> storeMenuActivityMembersInjector;

    private DaggerStoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        final ApplicationComponent applicationComponent = builder.applicationComponent;
        final StoreModule storeModule = builder.storeModule;

        // Checked on every get(): a null order repository from the application component throws
        // NullPointerException here rather than failing later inside CartService.
        this.orderRepositoryProvider = new Factory<OrderRepository>() {
            @Override
            public OrderRepository get() {
                OrderRepository orderRepository = applicationComponent.getOrderFactory();
                if (orderRepository == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return orderRepository;
            }
        };
        // Not cached: each get() builds a new presenter from the module.
        this.cartServiceProvider = new Factory<CartService>() {
            @Override
            public CartService get() {
                // Goes through orderRepositoryProvider, so the null check above also guards the
                // presenter's repository. The view and store id come from the module.
                return storeModule.create(applicationComponent.getStoreService(), orderRepositoryProvider.get());
            }
        };
        // The fragment's injector gets both providers. noOp for the supertype means no inherited
        // members are filled.
        this.storeFragmentMembersInjector = StoreFragmentMembersInjector.create(MembersInjectors.noOp(), orderRepositoryProvider, cartServiceProvider);
        // The activity gets only the CartService provider. Each get() builds a new presenter, so
        // the activity's presenter is not the fragment's.
        this.storeMenuActivityMembersInjector = StoreMenuActivityMembersInjector.create(MembersInjectors.noOp(), cartServiceProvider);
    }

    @Override
    public void inject(StoreFragment target) {
        storeFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(StoreMenuActivity target) {
        storeMenuActivityMembersInjector.injectMembers(target);
    }

    public static final class Builder {
        private StoreModule storeModule;
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * Both the module and the application component must be set before build, or it throws
         * IllegalStateException.
         */
        public StoreComponent build() {
            if (storeModule == null) {
                throw new IllegalStateException("storeModule must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException("applicationComponent must be set");
            }
            return new DaggerStoreComponent(this);
        }

        /**
         * Rejects null at once, so a missing module fails here rather than inside the providers.
         */
        public Builder storeModule(StoreModule storeModule) {
            if (storeModule == null) {
                throw new NullPointerException("storeModule");
            }
            this.storeModule = storeModule;
            return this;
        }

        /**
         * Rejects null at once; the providers built from it would otherwise fail only on their
         * first get().
         */
        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            if (applicationComponent == null) {
                throw new NullPointerException("applicationComponent");
            }
            this.applicationComponent = applicationComponent;
            return this;
        }
    }
}
