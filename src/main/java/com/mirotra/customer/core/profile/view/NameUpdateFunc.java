/*
 * Func1 for flatMap that captures the entered first and last names. For each fetched CustomerDto
 * it returns the Observable from NameValueHolder.updateName, which writes those names into the DTO
 * and saves it.
 */
package com.mirotra.customer.core.profile.view;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.functions.Func1;

final class NameUpdateFunc implements Func1 {
    private final String firstName;
    private final String lastName;

    private NameUpdateFunc(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Func1 create(String firstName, String lastName) {
        return new NameUpdateFunc(firstName, lastName);
    }

    @Override
    public Object call(Object p1) {
        return NameValueHolder.updateName(this.firstName, this.lastName, (CustomerDto) p1);
    }
}
