/*
 * Wraps ApplicationModule.provideAuthNetwork() as a Factory. DaggerApplicationComponent caches it
 * with DoubleCheck, so getAuthNetwork() hands out one AuthService per component.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.auth.network.AuthService;

public final class AuthNetworkProviderFactory implements dagger.internal.Factory<AuthService> {
  private final ApplicationModule module;

  public AuthNetworkProviderFactory(ApplicationModule module) {
    // Assertions run only with -ea. Without it, a null module is stored and fails later as a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AuthService get() {
    AuthService provided = module.provideAuthNetwork();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<AuthService> create(ApplicationModule module) {
    return new AuthNetworkProviderFactory(module);
  }
}
