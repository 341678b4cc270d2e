/*
 * Wraps ApplicationModule.provideStoreSettings() as a StoreFetcher factory. The component caches
 * it with DoubleCheck behind getStoreInfo(), so one StoreFetcher serves every caller.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.store.fetch.StoreFetcher;

public final class StoreSettingsProviderFactory implements dagger.internal.Factory<StoreFetcher> {
  private final ApplicationModule module;

  public StoreSettingsProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public StoreFetcher get() {
    StoreFetcher provided = module.provideStoreSettings();
    // The base module returns new StoreFetcher(), so only an overriding module that returns null
    // triggers this throw.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<StoreFetcher> create(ApplicationModule module) {
    return new StoreSettingsProviderFactory(module);
  }
}
