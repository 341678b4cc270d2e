/*
 * Wires an authentication activity to its presenter: the builder collects a module and an
 * application component, initialize turns the module into a presenter provider, and inject passes
 * the activity to a members injector built from that provider. Both builder setters must run
 * before build, which rejects any dependency left unset.
 */
package com.mirotra.customer.core.auth.component.activity;

import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.activities.AuthActivityMembersInjector;
import com.mirotra.customer.core.auth.component.module.AuthActivityModule;
import com.mirotra.customer.core.auth.component.module.AuthActivityModule_ProvidePresenterFactory;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;

public final class DaggerAuthActivityComponent implements AuthActivityInjector {
  private javax.inject.Provider<AuthPresenter> presenterProvider;

  private dagger.MembersInjector<AuthActivity> membersInjector;

  private DaggerAuthActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Each get on this provider calls the module's providePresenter, so every request yields a new
    // presenter.
    this.presenterProvider =
        AuthActivityModule_ProvidePresenterFactory.create(builder.authActivityModule);

    // The no-op injector covers the supertype members, so only presenterProvider contributes to
    // what gets injected.
    this.membersInjector =
        AuthActivityMembersInjector.create(
            dagger.internal.MembersInjectors.<AuthActivity>noOp(), presenterProvider);
  }

  @Override
  public void inject(AuthActivity authActivity) {
    // Every call reuses the single members injector built once in initialize.
    membersInjector.injectMembers(authActivity);
  }

  public static final class Builder {
    private AuthActivityModule authActivityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException if either dependency was never set; the setters already throw
     * NullPointerException on null, so a set field is never null.
     */
    public AuthActivityInjector build() {
      if (authActivityModule == null) {
        throw new IllegalStateException("authActivityModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerAuthActivityComponent(this);
    }

    public Builder setAuthActivityModule(AuthActivityModule authActivityModule) {
      if (authActivityModule == null) {
        throw new NullPointerException("authActivityModule");
      }
      this.authActivityModule = authActivityModule;
      return this;
    }

    public Builder setApplicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
