/*
 * Stateless Func1 shared as a single instance that maps a CustomerDto to its login contact; any
 * other input fails the cast.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.functions.Func1;

final class ResponseExtractFunc implements Func1 {
    private static final ResponseExtractFunc instance = new ResponseExtractFunc();

    private ResponseExtractFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object customer) {
        return ((CustomerDto) customer).getLoginContact();
    }
}
