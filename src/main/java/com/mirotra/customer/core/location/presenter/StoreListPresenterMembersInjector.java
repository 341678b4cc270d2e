package com.mirotra.customer.core.location.presenter;

import android.location.LocationManager;

/**
 * Sets the package-private locationManager field, pulling a fresh value from the provider on every
 * injection.
 */
public final class StoreListPresenterMembersInjector implements a.a_2<StoreListPresenter> {
    private final b.a.a_2<LocationManager> locationManagerProvider;

    public StoreListPresenterMembersInjector(b.a.a_2<LocationManager> locationManagerProvider) {
        assert locationManagerProvider != null;
        this.locationManagerProvider = locationManagerProvider;
    }

    @Override
    public void a(StoreListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.locationManager = locationManagerProvider.b();
    }

    public static a.a_2<StoreListPresenter> create(b.a.a_2<LocationManager> locationManagerProvider) {
        return new StoreListPresenterMembersInjector(locationManagerProvider);
    }
}
