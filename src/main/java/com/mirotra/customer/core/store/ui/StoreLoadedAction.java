package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Action1;

/**
 * Raw Action1 that hands a loaded Store to AboutRepository.showStore together with the
 * repository it was created for.
 */
final class StoreLoadedAction implements Action1 {
    private final AboutRepository repository;

    private StoreLoadedAction(AboutRepository repository) {
        this.repository = repository;
    }

    public static Action1 create(AboutRepository repository) {
        return new StoreLoadedAction(repository);
    }

    @Override
    public void call(Object object) {
        repository.showStore((Store) object);
    }
}
