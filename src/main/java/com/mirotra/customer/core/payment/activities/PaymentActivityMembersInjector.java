/*
 * Dagger members injector for PaymentActivity. It first applies the BaseActivity injector to the
 * instance, then fills the activity's presenter field from the PaymentNavigator provider.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PaymentActivityMembersInjector implements MembersInjector<PaymentActivity>
{
    private final MembersInjector<BaseActivity> baseInjector;
    private final Provider<PaymentNavigator> paymentManagerProvider;

    public PaymentActivityMembersInjector(MembersInjector<BaseActivity> baseInjector, Provider<PaymentNavigator> paymentManagerProvider)
    {
        // These asserts only run when assertions are enabled; otherwise a null collaborator is
        // stored and surfaces later as a NullPointerException inside injectMembers.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert paymentManagerProvider != null;
        this.paymentManagerProvider = paymentManagerProvider;
    }

    @Override
    public void injectMembers(PaymentActivity instance)
    {
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base members are injected before presenter, so superclass fields are already set when
        // the subclass field is assigned.
        baseInjector.injectMembers(instance);
        instance.presenter = paymentManagerProvider.get();
    }

    public static MembersInjector<PaymentActivity> create(MembersInjector<BaseActivity> baseInjector, Provider<PaymentNavigator> paymentManagerProvider)
    {
        return new PaymentActivityMembersInjector(baseInjector, paymentManagerProvider);
    }
}
