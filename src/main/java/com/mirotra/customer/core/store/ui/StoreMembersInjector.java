package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.order.callbacks.OrderRepository;

/**
 * Injects a ShoppingCartFragment: the base-fragment members first, then the fragment's own
 * orderManager field.
 */
public final class StoreMembersInjector implements a.a_2<ShoppingCartFragment> {
  private final a.a_2<BaseFragment> supertypeInjector;
  private final b.a.a_2<OrderRepository> orderManagerProvider;

  public StoreMembersInjector(
      a.a_2<BaseFragment> supertypeInjector,
      b.a.a_2<OrderRepository> orderManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert orderManagerProvider != null;
    this.orderManagerProvider = orderManagerProvider;
  }

  @Override
  public void a(ShoppingCartFragment instance) {
    // A null instance fails fast here instead of failing inside the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go in before this class's field, so base state is set first.
    supertypeInjector.a(instance);
    instance.orderManager = orderManagerProvider.b();
  }

  public static a.a_2<ShoppingCartFragment> create(
      a.a_2<BaseFragment> supertypeInjector,
      b.a.a_2<OrderRepository> orderManagerProvider) {
    return new StoreMembersInjector(supertypeInjector, orderManagerProvider);
  }
}
