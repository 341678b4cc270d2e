/*
 * Wraps ApplicationModule.provideProfileService() as a ProfileRepository factory. The component
 * caches it with DoubleCheck, so getProfileService() returns the same repository on every call.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.profile.repository.ProfileRepository;

public final class ProfileProviderFactory implements dagger.internal.Factory<ProfileRepository> {
  private final ApplicationModule module;

  public ProfileProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ProfileRepository get() {
    ProfileRepository provided = module.provideProfileService();
    // The base module returns new ProfileRepository(), so only an overriding module returning null
    // reaches this throw.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ProfileRepository> create(ApplicationModule module) {
    return new ProfileProviderFactory(module);
  }
}
