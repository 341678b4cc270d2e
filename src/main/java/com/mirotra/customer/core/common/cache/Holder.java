/*
 * Exposes one mutable value of type E through a getter and setter.
 */
package com.mirotra.customer.core.common.cache;

public interface Holder<E> {

    public E getValue();
    public void setValue(E value);
}
