package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.order.presenter.CartPresenter;

/**
 * Cart injector
 */
public final class CartFragmentMembersInjector implements a.a_2<CartRepository> {
  private final a.a_2<NavigationFragment> navigationInjector;
  private final b.a.a_2<CartPresenter> orderViewProvider;

  public CartFragmentMembersInjector(
      a.a_2<NavigationFragment> navigationInjector,
      b.a.a_2<CartPresenter> orderViewProvider
      ) {
    assert navigationInjector != null;
    this.navigationInjector = navigationInjector;
    assert orderViewProvider != null;
    this.orderViewProvider = orderViewProvider;
  }

  /**
   * Base class members are injected first, then orderPresenter is set from the provider. A null
   * instance fails before anything is injected.
   */
  @Override
  public void a(CartRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    navigationInjector.a(instance);

    instance.orderPresenter = orderViewProvider.b();
  }

  public static a.a_2<CartRepository> create(
      a.a_2<NavigationFragment> navigationInjector,
      b.a.a_2<CartPresenter> orderViewProvider
      ) {
    return new CartFragmentMembersInjector(
        navigationInjector, orderViewProvider);
  }
}
