/*
 * Holds the page callback and page source a presenter needs and passes both to each
 * StoreListPresenter it creates. Every presenter built from one module shares the same two
 * instances.
 */
package com.mirotra.customer.core.location.module;

import com.mirotra.customer.core.location.presenter.StoreListPresenter;
import com.mirotra.customer.core.callbacks.PageCallback;
import com.mirotra.customer.core.paging.PageSource;

public class StoreListPresenterModule {
    private PageCallback view;
    private PageSource repository;

    public StoreListPresenterModule(PageCallback view, PageSource repository) {
        this.view = view;
        this.repository = repository;
    }

    StoreListPresenter providePresenter() {
        return new StoreListPresenter(view, repository);
    }
}
