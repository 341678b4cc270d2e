/*
 * Fills MainActivity's injected fields: the DrawerActivity fields go through the base injector,
 * and then fragmentProvider comes from its provider.
 */
package com.mirotra.customer.core.main.activities;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.main.fragments.FragmentProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityInjector implements MembersInjector<MainActivity> {
    private final MembersInjector<DrawerActivity> baseInjector;
    private final Provider<FragmentProvider> fragmentProviderProvider;

    public MainActivityInjector(MembersInjector<DrawerActivity> baseInjector, Provider<FragmentProvider> fragmentProviderProvider) {
        // These checks run only when JVM assertions are enabled; otherwise null is accepted here.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert fragmentProviderProvider != null;
        this.fragmentProviderProvider = fragmentProviderProvider;
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // A null instance fails with a NullPointerException before any injection happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Base fields first, so subclass injection runs on an activity whose DrawerActivity
            // part is already filled.
            baseInjector.injectMembers(instance);
            // Asks the provider on every injection, so scoping decides whether instances are
            // shared.
            instance.fragmentProvider = this.fragmentProviderProvider.get();
        }
    }

    public static MembersInjector<MainActivity> create(MembersInjector<DrawerActivity> baseInjector, Provider<FragmentProvider> fragmentProviderProvider) {
        return new MainActivityInjector(baseInjector, fragmentProviderProvider);
    }
}
