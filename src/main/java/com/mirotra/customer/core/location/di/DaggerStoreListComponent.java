/*
 * Wires a LocationManager into StoreListPresenter instances. The builder supplies a
 * LocationModule, and initialize chains a LocationManagerFactory over that module into a
 * StoreListPresenterMembersInjector. Each inject call runs that injector on the given presenter,
 * so the factory is asked for the location manager again on every call.
 */
package com.mirotra.customer.core.location.di;

import android.location.LocationManager;

import com.mirotra.customer.core.location.module.LocationManagerFactory;
import com.mirotra.customer.core.location.module.LocationModule;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;
import com.mirotra.customer.core.location.presenter.StoreListPresenterMembersInjector;

public final class DaggerStoreListComponent implements PresenterInjector {
    private dagger.MembersInjector<StoreListPresenter> presenterProvider;

    private javax.inject.Provider<LocationManager> locationManagerProvider;

    private DaggerStoreListComponent(StoreListComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static StoreListComponentBuilder builder() {
        return new StoreListComponentBuilder();
    }

    private void initialize(final StoreListComponentBuilder builder) {
        this.locationManagerProvider = LocationManagerFactory.create(builder.module);

        this.presenterProvider =
                StoreListPresenterMembersInjector.create(locationManagerProvider);
    }

    @Override
    public void inject(StoreListPresenter presenter) {
        presenterProvider.injectMembers(presenter);
    }

    public static final class StoreListComponentBuilder {
        private LocationModule module;

        private StoreListComponentBuilder() {
        }

        public PresenterInjector build() {
            // The builder offers no way to set the module, so build creates a new LocationModule
            // the first time it runs.
            if (module == null) {
                this.module = new LocationModule();
            }

            return new DaggerStoreListComponent(this);
        }
    }
}
