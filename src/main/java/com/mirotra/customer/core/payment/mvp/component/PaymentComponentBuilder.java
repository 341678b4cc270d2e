/*
 * Builds the object that fills the presenter field of PaymentActivity and MobilePaymentActivity.
 * The Builder collects a PaymentModule and an ApplicationComponent, build() checks that both are
 * set, and initialize wires a presenter provider backed by the module into one members injector
 * per activity type. Each inject call hands the activity to its injector, which asks the shared
 * provider for a presenter. Because PaymentModule.providePaymentNavigator constructs a new
 * presenter on every call, nothing here is shared between injected activities.
 */
package com.mirotra.customer.core.payment.mvp.component;

import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivityMembersInjector;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivityMembersInjector;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.mvp.module.PaymentModule;

/**
 * Wires the module's presenter provider into the members injectors of the payment activities.
 */
public final class PaymentComponentBuilder implements PaymentComponent {
    private javax.inject.Provider<PaymentNavigator> presenterProvider;

    private dagger.MembersInjector<PaymentActivity> paymentActivityMembersInjector;

    private dagger.MembersInjector<MobilePaymentActivity> mobilePaymentActivityMembersInjector;

    private PaymentComponentBuilder(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        final PaymentModule module = builder.paymentModule;
        // The method reference makes a provider whose get() calls providePaymentNavigator with
        // nothing cached. For example, mobilePayment false with a null instrument yields a
        // PaymentPresenter, and a non-null instrument yields a PaymentCheckoutPresenter.
        this.presenterProvider = module::providePaymentNavigator;

        // MembersInjectors.noOp() is passed for the supertype, so no inherited members are filled.
        // Both activity injectors share the same presenter provider.
        this.paymentActivityMembersInjector =
                PaymentActivityMembersInjector.create(
                        dagger.internal.MembersInjectors.noOp(), presenterProvider);

        this.mobilePaymentActivityMembersInjector =
                MobilePaymentActivityMembersInjector.create(
                        dagger.internal.MembersInjectors.noOp(), presenterProvider);
    }

    @Override
    public void inject(PaymentActivity paymentActivity) {
        paymentActivityMembersInjector.injectMembers(paymentActivity);
    }

    @Override
    public void inject(MobilePaymentActivity mobilePaymentActivity) {
        mobilePaymentActivityMembersInjector.injectMembers(mobilePaymentActivity);
    }

    public static final class Builder {
        private PaymentModule paymentModule;

        private ApplicationComponent applicationComponent;

        private Builder() {}

        /**
         * Both the module and the application component must be given before build, or it throws
         * IllegalStateException. The setters reject null right away with NullPointerException, so
         * a missing value surfaces at the earliest step.
         */
        public PaymentComponent build() {
            if (paymentModule == null) {
                throw new IllegalStateException("paymentModule must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException("applicationComponent must be set");
            }
            return new PaymentComponentBuilder(this);
        }

        public Builder module(PaymentModule paymentModule) {
            if (paymentModule == null) {
                throw new NullPointerException("paymentModule");
            }
            this.paymentModule = paymentModule;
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
