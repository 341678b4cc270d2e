package com.mirotra.customer.core.store.ui;

import rx.functions.Action1;

/**
 * Raw Action1 that routes a refresh failure to AboutRepository.showError for its
 * repository.
 */
final class StoreRefreshErrorAction implements Action1 {
    private final AboutRepository repository;

    private StoreRefreshErrorAction(AboutRepository repository) {
        this.repository = repository;
    }

    public static Action1 create(AboutRepository repository) {
        return new StoreRefreshErrorAction(repository);
    }

    @Override
    public void call(Object object) {
        repository.showError((Throwable) object);
    }
}
