/*
 * Dagger members injector for MobilePaymentActivity. It first runs the BaseActivity injector and
 * then fills the activity's paymentPresenter from a provider. create is a static factory around
 * the constructor, whose non-null checks run only when Java assertions are enabled.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MobilePaymentActivityMembersInjector implements MembersInjector<MobilePaymentActivity> {
    private final MembersInjector<BaseActivity> baseInjector;
    private final Provider<PaymentNavigator> paymentPresenterProvider;

    public MobilePaymentActivityMembersInjector(
            MembersInjector<BaseActivity> baseInjector,
            Provider<PaymentNavigator> paymentPresenterProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert paymentPresenterProvider != null;
        this.paymentPresenterProvider = paymentPresenterProvider;
    }

    @Override
    public void injectMembers(MobilePaymentActivity instance) {
        // A null target is rejected with an explicit NullPointerException before any field is
        // touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields are filled before the subclass field, and the provider's get() is called
        // once per injection.
        baseInjector.injectMembers(instance);
        instance.paymentPresenter = paymentPresenterProvider.get();
    }

    public static MembersInjector<MobilePaymentActivity> create(
            MembersInjector<BaseActivity> baseInjector,
            Provider<PaymentNavigator> paymentPresenterProvider) {
        return new MobilePaymentActivityMembersInjector(baseInjector, paymentPresenterProvider);
    }
}
