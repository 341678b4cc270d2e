/*
 * Sets the presenter's package-private locationManager field from a provider. Each injectMembers
 * call asks the provider again, so with LocationManagerFactory the manager is looked up afresh
 * every time. A null presenter is rejected with a NullPointerException before the provider is
 * touched.
 */
package com.mirotra.customer.core.location.presenter;

import android.location.LocationManager;

public final class StoreListPresenterMembersInjector implements dagger.MembersInjector<StoreListPresenter> {
    private final javax.inject.Provider<LocationManager> locationManagerProvider;

    public StoreListPresenterMembersInjector(javax.inject.Provider<LocationManager> locationManagerProvider) {
        assert locationManagerProvider != null;
        this.locationManagerProvider = locationManagerProvider;
    }

    @Override
    public void injectMembers(StoreListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.locationManager = locationManagerProvider.get();
    }

    public static dagger.MembersInjector<StoreListPresenter> create(javax.inject.Provider<LocationManager> locationManagerProvider) {
        return new StoreListPresenterMembersInjector(locationManagerProvider);
    }
}
