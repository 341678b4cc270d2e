/*
 * Fills a StoreFragment's injected fields for Dagger. It runs the NavigationFragment part through
 * the supertype injector first, then sets orderManager and presenter from their providers. Every
 * injectMembers call asks both providers again, so whether separate fragments share instances
 * depends on how those providers are scoped.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;

public final class StoreFragmentMembersInjector implements dagger.MembersInjector<StoreFragment> {
  private final dagger.MembersInjector<NavigationFragment> supertypeInjector;

  private final javax.inject.Provider<OrderRepository> orderManagerProvider;

  private final javax.inject.Provider<CartService> presenterProvider;

  public StoreFragmentMembersInjector(
      dagger.MembersInjector<NavigationFragment> supertypeInjector,
      javax.inject.Provider<OrderRepository> orderManagerProvider,
      javax.inject.Provider<CartService> presenterProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // kept and fails later, at get.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert orderManagerProvider != null;
    this.orderManagerProvider = orderManagerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(StoreFragment instance) {
    // A null fragment is rejected up front with a clear message, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled before this class's two fields.
    supertypeInjector.injectMembers(instance);
    instance.orderManager = orderManagerProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static dagger.MembersInjector<StoreFragment> create(
      dagger.MembersInjector<NavigationFragment> supertypeInjector,
      javax.inject.Provider<OrderRepository> orderManagerProvider,
      javax.inject.Provider<CartService> presenterProvider) {
    return new StoreFragmentMembersInjector(supertypeInjector, orderManagerProvider, presenterProvider);
  }
}
