/*
 * Turns ApplicationModule.provideCommonService() into a LocationProvider factory. The component
 * wraps it in DoubleCheck, so getCommonService() returns a single shared LocationProvider.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.common.geocoding.LocationProvider;

public final class ConfigProviderFactory implements dagger.internal.Factory<LocationProvider> {
  private final ApplicationModule module;

  public ConfigProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationProvider get() {
    LocationProvider provided = module.provideCommonService();
    // The base module returns a new object, so only an overriding module that returns null reaches
    // this throw.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<LocationProvider> create(ApplicationModule module) {
    return new ConfigProviderFactory(module);
  }
}
