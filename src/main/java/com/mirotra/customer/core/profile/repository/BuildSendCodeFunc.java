/*
 * Adapts ProfileRepository.sendContactCodeLazy to an RxJava Func1, so a stream of ContactDto
 * values can be flat-mapped into code-sending observables.
 */
package com.mirotra.customer.core.profile.repository;

import com.mirotra.customer.core.profile.dto.ContactDto;

final class BuildSendCodeFunc implements rx.functions.Func1 {

    private final ProfileRepository repository;

    private BuildSendCodeFunc(ProfileRepository repository) {
        this.repository = repository;
    }

    /**
     * Each call wraps a new instance around the given repository, and that repository is the only
     * state it holds.
     */
    public static rx.functions.Func1 create(ProfileRepository repository) {
        return new BuildSendCodeFunc(repository);
    }

    @Override
    public Object call(Object o) {
        return repository.sendContactCodeLazy((ContactDto) o);
    }
}
