/*
 * Wraps ApplicationModule.providePromoService() as the provider behind getPromoService(). The
 * component's promoServiceProvider field holds this factory itself, with no DoubleCheck around it.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.promo.layout.PromoLayoutProvider;

/**
 * Provider over providePromoService. It is not cached, so every get() call returns a new
 * PromoLayoutProvider instance.
 */
public final class PromoProviderFactory implements dagger.internal.Factory<PromoLayoutProvider> {
  private final ApplicationModule module;

  public PromoProviderFactory(ApplicationModule module) {
    assert module != null;
    // Assertions run only with -ea. Otherwise a null module is stored here and the failure moves
    // to the first get().
    this.module = module;
  }

  @Override
  public PromoLayoutProvider get() {
    PromoLayoutProvider provided = module.providePromoService();
    // The base module returns new PromoLayoutProvider(), so this fires only for a subclass that
    // returns null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<PromoLayoutProvider> create(ApplicationModule module) {
    return new PromoProviderFactory(module);
  }
}
