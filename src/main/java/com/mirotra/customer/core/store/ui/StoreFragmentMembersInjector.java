package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;

/**
 * Runs supertypeInjector on the instance, then fills StoreFragment's package-visible orderManager
 * and presenter fields from the two providers.
 */
public final class StoreFragmentMembersInjector implements a.a_2<StoreFragment> {
  private final a.a_2<NavigationFragment> supertypeInjector;

  private final b.a.a_2<OrderRepository> orderManagerProvider;

  private final b.a.a_2<CartService> presenterProvider;

  public StoreFragmentMembersInjector(
      a.a_2<NavigationFragment> supertypeInjector,
      b.a.a_2<OrderRepository> orderManagerProvider,
      b.a.a_2<CartService> presenterProvider) {
    // These null checks only run when the JVM has assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert orderManagerProvider != null;
    this.orderManagerProvider = orderManagerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void a(StoreFragment instance) {
    // A null fragment fails at once with NullPointerException, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.a(instance);
    instance.orderManager = orderManagerProvider.b();
    instance.presenter = presenterProvider.b();
  }

  public static a.a_2<StoreFragment> create(
      a.a_2<NavigationFragment> supertypeInjector,
      b.a.a_2<OrderRepository> orderManagerProvider,
      b.a.a_2<CartService> presenterProvider) {
    return new StoreFragmentMembersInjector(supertypeInjector, orderManagerProvider, presenterProvider);
  }
}
