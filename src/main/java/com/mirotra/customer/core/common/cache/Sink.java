/*
 * Takes items one at a time through add and can be cleared whole.
 */
package com.mirotra.customer.core.common.cache;

public interface Sink<E> {

    public void add(E item);
    public void clear();
}
