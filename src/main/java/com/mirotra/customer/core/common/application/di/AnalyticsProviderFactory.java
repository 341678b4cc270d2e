/*
 * Adapts ApplicationModule.provideAnalyticsService() to the Factory interface.
 * DaggerApplicationComponent keeps the result as analyticsServiceProvider, so
 * getAnalyticsService() reaches the module through get().
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.history.layout.HistoryOrderLayout;

/**
 * Provider over provideAnalyticsService. It is unwrapped in the component, so every get() call
 * builds a new HistoryOrderLayout.
 */
public final class AnalyticsProviderFactory implements dagger.internal.Factory<HistoryOrderLayout> {
  private final ApplicationModule module;

  public AnalyticsProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HistoryOrderLayout get() {
    HistoryOrderLayout provided = module.provideAnalyticsService();
    // The base module returns a new HistoryOrderLayout, so this throws only for an overriding
    // module that returns null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<HistoryOrderLayout> create(ApplicationModule module) {
    return new AnalyticsProviderFactory(module);
  }
}
