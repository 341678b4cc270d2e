/*
 * Adapts AboutRepository.shareStore to an Rx Action1 callback. call casts its argument to Store,
 * so any other emitted type throws ClassCastException.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Action1;

/**
 * Raw Action1 that hands a refreshed Store to AboutRepository.shareStore for its repository.
 */
final class StoreRefreshedAction implements Action1 {
    private final AboutRepository repository;

    private StoreRefreshedAction(AboutRepository repository) {
        this.repository = repository;
    }

    public static Action1 create(AboutRepository repository) {
        return new StoreRefreshedAction(repository);
    }

    @Override
    public void call(Object object) {
        repository.shareStore((Store) object);
    }
}
