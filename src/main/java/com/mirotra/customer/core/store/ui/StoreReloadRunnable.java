package com.mirotra.customer.core.store.ui;

/**
 * Runnable that forwards to AboutRepository.fadeOutHeader(), so the call can be passed where a
 * Runnable is expected.
 */
final class StoreReloadRunnable implements Runnable {
    private final AboutRepository repository;

    private StoreReloadRunnable(AboutRepository repository) {
        this.repository = repository;
    }

    public static Runnable create(AboutRepository repository) {
        return new StoreReloadRunnable(repository);
    }

    @Override
    public void run() {
        repository.fadeOutHeader();
    }
}
