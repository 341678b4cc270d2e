/*
 * Adapts ApplicationModule.provideCacheComponent() to a TenantConfig factory. The component uses
 * it uncached, so each getCacheComponent() call gets a new DefaultTenantConfig.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.common.application.config.tenant.endpoints.TenantConfig;

public final class NetworkCacheProviderFactory implements dagger.internal.Factory<TenantConfig> {
  private final ApplicationModule module;

  public NetworkCacheProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TenantConfig get() {
    TenantConfig provided = module.provideCacheComponent();
    // The base module always returns a new object, so only an overriding module returning null
    // triggers this exception.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<TenantConfig> create(ApplicationModule module) {
    return new NetworkCacheProviderFactory(module);
  }
}
