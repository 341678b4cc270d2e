/*
 * Adapts the module's providePresenter to a factory, calling it on every get and rejecting a null
 * result with NullPointerException.
 */
package com.mirotra.customer.core.auth.component.module;

import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;

public final class AuthActivityModule_ProvidePresenterFactory implements dagger.internal.Factory<AuthPresenter> {
  private final AuthActivityModule module;

  public AuthActivityModule_ProvidePresenterFactory(AuthActivityModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * No caching: two get calls return two distinct presenters, because the module constructs a new
   * one each time.
   */
  public AuthPresenter get() {  
    AuthPresenter presenter = module.providePresenter();
    if (presenter == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }

  public static dagger.internal.Factory<AuthPresenter> create(AuthActivityModule module) {  
    return new AuthActivityModule_ProvidePresenterFactory(module);
  }
}
