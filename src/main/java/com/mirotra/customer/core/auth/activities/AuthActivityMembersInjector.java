package com.mirotra.customer.core.auth.activities;

import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;

/**
 * Fills AuthActivity's presenter field: supertype members first, then the presenter.
 */
public final class AuthActivityMembersInjector implements dagger.MembersInjector<AuthActivity> {
  private final dagger.MembersInjector<AuthActivity> supertypeInjector;
  private final javax.inject.Provider<AuthPresenter> presenterProvider;

  public AuthActivityMembersInjector(
      dagger.MembersInjector<AuthActivity> supertypeInjector,
      javax.inject.Provider<AuthPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static dagger.MembersInjector<AuthActivity> create(
      dagger.MembersInjector<AuthActivity> supertypeInjector,
      javax.inject.Provider<AuthPresenter> presenterProvider) {
    return new AuthActivityMembersInjector(supertypeInjector, presenterProvider);
  }
}
