package com.mirotra.customer.core.store.ui;

import rx.functions.Action1;

/**
 * Raw Action1 that routes a load failure to AboutRepository.showLoadError for its repository.
 */
final class StoreLoadErrorAction implements Action1 {
    private final AboutRepository repository;

    private StoreLoadErrorAction(AboutRepository repository) {
        this.repository = repository;
    }

    public static Action1 create(AboutRepository repository) {
        return new StoreLoadErrorAction(repository);
    }

    @Override
    public void call(Object object) {
        repository.showLoadError((Throwable) object);
    }
}
