/*
 * Adapts ApplicationModule.provideCartFactory() to a NavigationScreensProvider factory. The
 * component keeps it uncached and passes it only to the NavDrawerAdapter members injector, with no
 * getter exposing it.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.common.application.navigation.NavigationScreensProvider;

public final class PageProviderFactory implements dagger.internal.Factory<NavigationScreensProvider> {
  private final ApplicationModule module;

  public PageProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NavigationScreensProvider get() {
    NavigationScreensProvider provided = module.provideCartFactory();
    // The base module returns new DefaultNavigationScreensProvider(), so this is reached only
    // through an overriding module.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<NavigationScreensProvider> create(ApplicationModule module) {
    return new PageProviderFactory(module);
  }
}
