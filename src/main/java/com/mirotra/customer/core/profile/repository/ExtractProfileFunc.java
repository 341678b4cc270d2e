/*
 * A stateless RxJava Func1, shared as one instance, that maps a CustomerDto to its login contact;
 * loadProfile uses it before a code is sent.
 */
package com.mirotra.customer.core.profile.repository;

import com.mirotra.customer.core.profile.dto.CustomerDto;

final class ExtractProfileFunc implements rx.functions.Func1 {

    private static final ExtractProfileFunc INSTANCE = new ExtractProfileFunc();

    private ExtractProfileFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return ((CustomerDto) o).getLoginContact();
    }
}
