/*
 * Contract for a keyed item collection: lookup, insert, replace, removal, filtering and clearing,
 * plus load and getLoaded paired per key.
 */
package com.mirotra.customer.core.common.cache;

import java.util.List;

import rx.functions.Func1;

public interface Repository<K, T> {

    void add(T item);
    void addOrUpdate(T item);
    T findById(K id);
    boolean contains2(T item);
    void replace(T item);
    void removeById(K id);
    public List<T> filter(Func1<T, Boolean> condition);
    public void clear();

    public void load(K key);
    public T getLoaded(K key);
}
