/*
 * Exposes the StoreListPresenter held by a component to its callers.
 */
package com.mirotra.customer.core.location;

import com.mirotra.customer.core.location.presenter.StoreListPresenter;

public interface StoreListComponent {
    StoreListPresenter getPresenter();
}
