package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.common.application.region.RegionConfig;

/**
 * Adapts provideCacheService to the provider interface. It is not wrapped, so every get() call
 * yields a new RegionConfig.
 */
public final class CacheProviderFactory implements dagger.internal.Factory<RegionConfig> {
  private final ApplicationModule module;

  public CacheProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null from the module is turned into an immediate NullPointerException, so callers never
   * receive null.
   */
  @Override
  public RegionConfig get() {
    RegionConfig provided = module.provideCacheService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<RegionConfig> create(ApplicationModule module) {
    return new CacheProviderFactory(module);
  }
}
