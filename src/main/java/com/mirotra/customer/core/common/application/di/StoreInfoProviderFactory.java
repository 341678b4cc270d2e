/*
 * Wraps ApplicationModule.provideStoreInfo() as a StoreSearchController factory. The component
 * caches it with DoubleCheck behind getStoreRepository(), so callers share one controller.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.store.repository.StoreSearchController;

public final class StoreInfoProviderFactory implements dagger.internal.Factory<StoreSearchController> {
  private final ApplicationModule module;

  public StoreInfoProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public StoreSearchController get() {
    StoreSearchController provided = module.provideStoreInfo();
    // The base module always builds a new controller, so only an overriding module returning null
    // reaches this exception.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<StoreSearchController> create(ApplicationModule module) {
    return new StoreInfoProviderFactory(module);
  }
}
