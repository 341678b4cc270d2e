/*
 * Dagger members injector for ShoppingCartFragment. injectMembers first runs the BaseFragment
 * injector on the instance, then sets its orderManager field from the OrderRepository provider,
 * calling get once per injection. A null instance throws NullPointerException. The constructor's
 * null checks are Java asserts, so they run only when assertions are enabled. create simply wraps
 * the constructor.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.order.callbacks.OrderRepository;

public final class StoreMembersInjector implements dagger.MembersInjector<ShoppingCartFragment> {
  private final dagger.MembersInjector<BaseFragment> supertypeInjector;
  private final javax.inject.Provider<OrderRepository> orderManagerProvider;

  public StoreMembersInjector(
      dagger.MembersInjector<BaseFragment> supertypeInjector,
      javax.inject.Provider<OrderRepository> orderManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert orderManagerProvider != null;
    this.orderManagerProvider = orderManagerProvider;
  }

  @Override
  public void injectMembers(ShoppingCartFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.orderManager = orderManagerProvider.get();
  }

  public static dagger.MembersInjector<ShoppingCartFragment> create(
      dagger.MembersInjector<BaseFragment> supertypeInjector,
      javax.inject.Provider<OrderRepository> orderManagerProvider) {
    return new StoreMembersInjector(supertypeInjector, orderManagerProvider);
  }
}
