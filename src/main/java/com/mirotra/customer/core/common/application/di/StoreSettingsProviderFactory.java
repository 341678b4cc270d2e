package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.store.fetch.StoreFetcher;

/**
 * Provider over provideStoreSettings, which returns a StoreFetcher. It backs getStoreInfo and is
 * wrapped, so one instance is shared.
 */
public final class StoreSettingsProviderFactory implements a.a.a_2<StoreFetcher> {
  private final ApplicationModule module;

  public StoreSettingsProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Throws NullPointerException instead of returning a null StoreFetcher.
   */
  @Override
  public StoreFetcher b() {
    StoreFetcher provided = module.provideStoreSettings();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<StoreFetcher> create(ApplicationModule module) {
    return new StoreSettingsProviderFactory(module);
  }
}
