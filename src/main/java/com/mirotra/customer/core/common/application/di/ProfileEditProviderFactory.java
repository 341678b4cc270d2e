/*
 * Wraps ApplicationModule.provideProfileEdit() as a ProfileApi factory. The component caches it
 * with DoubleCheck, so getProfileEdit() returns one ProfileApi for the component's lifetime.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.profile.remote.ProfileApi;

public final class ProfileEditProviderFactory implements dagger.internal.Factory<ProfileApi> {
  private final ApplicationModule module;

  public ProfileEditProviderFactory(ApplicationModule module) {
    // Assertions are off by default, and then a null module fails only at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ProfileApi get() {
    ProfileApi provided = module.provideProfileEdit();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ProfileApi> create(ApplicationModule module) {
    return new ProfileEditProviderFactory(module);
  }
}
