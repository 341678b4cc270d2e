/*
 * Adapts ApplicationModule.provideOrderService() to an OrderBuilder factory. The component leaves
 * it uncached, so each getOrderService() call builds another OrderFactory.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.order.checkout.OrderBuilder;

public final class OrderProviderFactory implements dagger.internal.Factory<OrderBuilder> {
  private final ApplicationModule module;

  public OrderProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OrderBuilder get() {
    OrderBuilder provided = module.provideOrderService();
    // Only a module subclass that returns null can reach this, since the base method returns new
    // OrderFactory().
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<OrderBuilder> create(ApplicationModule module) {
    return new OrderProviderFactory(module);
  }
}
