package com.mirotra.customer.core.store.ui;

/**
 * Runnable that forwards to AboutRepository.unlockOrientation(); it differs from
 * StoreReloadRunnable only in the repository method it calls.
 */
final class StoreRefreshRunnable implements Runnable {
    private final AboutRepository repository;

    private StoreRefreshRunnable(AboutRepository repository) {
        this.repository = repository;
    }

    public static Runnable create(AboutRepository repository) {
        return new StoreRefreshRunnable(repository);
    }

    @Override
    public void run() {
        repository.unlockOrientation();
    }
}
