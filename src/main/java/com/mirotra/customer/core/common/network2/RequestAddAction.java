package com.mirotra.customer.core.common.network2;

import com.mirotra.customer.core.base.request.ReloginRequest;

import rx.functions.Action1;

/**
 * RxJava action that holds one ReloginRequest and adds it to the request queue through
 * NetUtils.enqueueRequest each time the login-state observable it subscribes to emits.
 */
final class RequestAddAction implements Action1 {
    private final ReloginRequest request;

    private RequestAddAction(ReloginRequest request) {
        this.request = request;
    }

    public static Action1 create(ReloginRequest request) {
        return new RequestAddAction(request);
    }

    @Override
    public void call(Object o) {
        // An emitted value that is not a Boolean makes this cast throw ClassCastException.
        final Boolean isLoggedIn = (Boolean) o;
        NetUtils.enqueueRequest(request, isLoggedIn);
    }
}
