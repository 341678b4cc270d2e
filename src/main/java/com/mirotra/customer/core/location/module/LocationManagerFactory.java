/*
 * Supplies the LocationManager from a LocationModule on demand. get asks the module again on every
 * call and throws a NullPointerException when the module returns null, so callers never receive
 * null. create is the entry the component uses.
 */
package com.mirotra.customer.core.location.module;

import android.location.LocationManager;

public final class LocationManagerFactory implements dagger.internal.Factory {
    private final LocationModule module;

    public LocationManagerFactory(LocationModule module) {
        assert module != null;
        this.module = module;
    }

    public LocationManager get() {
        LocationManager result = module.provideLocationManager();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static dagger.internal.Factory<LocationManager> create(LocationModule module) {
        return new LocationManagerFactory(module);
    }
}
