/*
 * Dagger component that injects OrderActivity and CartRepository instances with an OrderView drawn
 * from OrderModule. The Builder collects the module and an ApplicationComponent, and build refuses
 * to continue unless both are set. The constructor wires one provider and two members injectors
 * once, in initialize. Each inject method then delegates to its matching injector, and both
 * injectors share the same provider.
 */
package com.mirotra.customer.core.order.injection.component;

import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.activities.OrderActivityMembersInjector;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.details.CartRepository;
import com.mirotra.customer.core.order.details.CartFragmentMembersInjector;
import com.mirotra.customer.core.order.injection.module.OrderFactory;
import com.mirotra.customer.core.order.injection.module.OrderModule;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerOrderActivityComponent implements OrderActivityComponent {
    /**
     * Backed by OrderFactory, which does not cache, so every get calls OrderModule.create and
     * builds a new presenter.
     */
    private Provider<OrderView> orderActivityProvider;
    private MembersInjector<OrderActivity> orderActivityMembersInjector;
    private MembersInjector<CartRepository> orderDataMembersInjector;

    private DaggerOrderActivityComponent(Builder builder) {
        // Checked only when the JVM runs with assertions enabled; the private constructor is
        // reached solely through Builder.build, which passes itself.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // The provider must exist before the two injectors below, because both are created from
        // it.
        this.orderActivityProvider = OrderFactory.create(builder.orderActivityModule);
        // Passing noOp as the supertype injector adds no injection for supertype members, and the
        // target's own dependencies come from the shared provider.
        this.orderActivityMembersInjector = OrderActivityMembersInjector.create(MembersInjectors.noOp(), orderActivityProvider);
        this.orderDataMembersInjector = CartFragmentMembersInjector.create(MembersInjectors.noOp(), orderActivityProvider);
    }

    @Override
    public void injectOrderActivity(OrderActivity target) {
        orderActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void injectOrderData(CartRepository target) {
        orderDataMembersInjector.injectMembers(target);
    }

    public static final class Builder {
        private OrderModule orderActivityModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * Both values must already be set, or IllegalStateException is thrown; each call builds a
         * separate component with its own provider and injectors.
         */
        public OrderActivityComponent build() {
            if (orderActivityModule == null) {
                throw new IllegalStateException("orderActivityModule must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException("applicationComponent must be set");
            }
            return new DaggerOrderActivityComponent(this);
        }

        /**
         * Rejects null at once with NullPointerException, so build's null check only catches a
         * setter that was never called; returns the builder for chaining.
         */
        public Builder orderActivityModule(OrderModule orderActivityModule) {
            if (orderActivityModule == null) {
                throw new NullPointerException("orderActivityModule");
            }
            this.orderActivityModule = orderActivityModule;
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            if (applicationComponent == null) {
                throw new NullPointerException("applicationComponent");
            }
            this.applicationComponent = applicationComponent;
            return this;
        }
    }
}
