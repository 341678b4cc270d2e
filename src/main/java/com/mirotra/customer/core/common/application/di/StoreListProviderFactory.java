/*
 * Wraps ApplicationModule.provideStoreRepository() as a StoreRepository factory. The component
 * caches it with DoubleCheck behind getStoreService(), so callers share one repository.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.store.repository.StoreRepository;

public final class StoreListProviderFactory implements dagger.internal.Factory<StoreRepository> {
  private final ApplicationModule module;

  public StoreListProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public StoreRepository get() {
    StoreRepository provided = module.provideStoreRepository();
    // Unreachable with the base module, which returns new StoreRepository(). It applies only to an
    // overriding module.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<StoreRepository> create(ApplicationModule module) {
    return new StoreListProviderFactory(module);
  }
}
