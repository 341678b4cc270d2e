/*
 * Injects dependencies into an existing StoreListPresenter. DaggerStoreListComponent implements
 * it.
 */
package com.mirotra.customer.core.location.di;

import com.mirotra.customer.core.location.presenter.StoreListPresenter;

public interface PresenterInjector {
    void inject(StoreListPresenter presenter);
}
