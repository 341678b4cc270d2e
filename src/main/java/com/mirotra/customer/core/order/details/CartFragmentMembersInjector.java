/*
 * Dagger members injector for CartRepository. injectMembers rejects a null instance, runs the
 * NavigationFragment injector on it first so the inherited fields are filled, and then assigns
 * whatever the OrderView provider returns to orderPresenter. create is a static factory that wraps
 * the constructor.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.order.callbacks2.OrderView;

/**
 * Cart injector
 */
public final class CartFragmentMembersInjector implements dagger.MembersInjector<CartRepository> {
  private final dagger.MembersInjector<NavigationFragment> navigationInjector;
  private final javax.inject.Provider<OrderView> orderViewProvider;

  public CartFragmentMembersInjector(
      dagger.MembersInjector<NavigationFragment> navigationInjector,
      javax.inject.Provider<OrderView> orderViewProvider
      ) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null argument is
    // stored as is.
    assert navigationInjector != null;
    this.navigationInjector = navigationInjector;
    assert orderViewProvider != null;
    this.orderViewProvider = orderViewProvider;
  }

  @Override
  public void injectMembers(CartRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    navigationInjector.injectMembers(instance);

    // The provider is asked again on every injection, so each call assigns the value get() returns
    // at that moment.
    instance.orderPresenter = orderViewProvider.get();
  }

  public static dagger.MembersInjector<CartRepository> create(
      dagger.MembersInjector<NavigationFragment> navigationInjector,
      javax.inject.Provider<OrderView> orderViewProvider
      ) {
    return new CartFragmentMembersInjector(
        navigationInjector, orderViewProvider);
  }
}
