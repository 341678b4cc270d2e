/*
 * Adapts ApplicationModule.provideOrderFactory() to an OrderRepository factory. The component
 * wraps it in DoubleCheck and gives that one provider to getOrderFactory() and three members
 * injectors.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.order.callbacks.OrderRepository;

public final class OrderFactoryProviderFactory implements dagger.internal.Factory<OrderRepository> {
  private final ApplicationModule module;

  public OrderFactoryProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OrderRepository get() {
    OrderRepository provided = module.provideOrderFactory();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Called once in initialize(). Caching lives in the DoubleCheck wrapper, so get() on this object
   * itself still builds a new repository each time.
   */
  public static dagger.internal.Factory<OrderRepository> create(ApplicationModule module) {
    return new OrderFactoryProviderFactory(module);
  }
}
