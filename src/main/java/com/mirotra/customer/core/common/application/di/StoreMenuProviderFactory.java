/*
 * Wraps ApplicationModule.provideStoreMenu() as a StoreMenuService factory. The component stores
 * it without DoubleCheck, so each getStoreMenu() call returns a new StoreMenuService.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.store.menu.data.StoreMenuService;

public final class StoreMenuProviderFactory implements dagger.internal.Factory<StoreMenuService> {
  private final ApplicationModule module;

  public StoreMenuProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public StoreMenuService get() {
    StoreMenuService provided = module.provideStoreMenu();
    // Only an overriding module returning null reaches this, since the base method returns new
    // StoreMenuService().
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<StoreMenuService> create(ApplicationModule module) {
    return new StoreMenuProviderFactory(module);
  }
}
