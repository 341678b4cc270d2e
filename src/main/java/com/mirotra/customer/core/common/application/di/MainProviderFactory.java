/*
 * Exposes ApplicationModule.provideMainService() as a FragmentProvider factory. The component
 * leaves it uncached, and the MainActivity members injector is its only consumer.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.main.fragments.FragmentProvider;

public final class MainProviderFactory implements dagger.internal.Factory<FragmentProvider> {
  private final ApplicationModule module;

  public MainProviderFactory(ApplicationModule module) {
    // Checked only when assertions are enabled. Otherwise a null module surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public FragmentProvider get() {
    FragmentProvider provided = module.provideMainService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<FragmentProvider> create(ApplicationModule module) {
    return new MainProviderFactory(module);
  }
}
