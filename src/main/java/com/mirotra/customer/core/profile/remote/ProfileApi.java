/*
 * Wraps profile, address and contact network calls as RxJava 1 Observables, with one public method
 * and one static helper per call. Each public method returns Observable.create, whose OnSubscribe
 * passes the subscriber to a perform helper. That helper builds a request with a success listener
 * and an error listener and queues it through NetUtils.addRequest, so nothing is sent until
 * subscription, and every new subscription sends the request again. On success a deliver helper
 * emits one value and then completes; on failure the VolleyError goes to onError unchanged. The
 * class keeps no state, so calls may come in any order; two deliver helpers also report to
 * AnalyticsTracker.
 */
package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.request.AddressGetRequest;
import com.mirotra.customer.core.profile.request.ContactAddRequest;
import com.mirotra.customer.core.profile.request.ContactChangeRequest;
import com.mirotra.customer.core.profile.request.ContactCodeRequest;
import com.mirotra.customer.core.profile.request.ContactDeleteRequest;
import com.mirotra.customer.core.profile.request.ContactListRequest;
import com.mirotra.customer.core.profile.request.ContactRequest;
import com.mirotra.customer.core.profile.request.ContactSettingsRequest;
import com.mirotra.customer.core.profile.request.ContactVerifyRequest;
import com.mirotra.customer.core.profile.request.ProfileGetRequest;
import com.mirotra.customer.core.profile.request.ProfileSettingsRequest;
import com.mirotra.customer.core.profile.updates.ContactUpdateTask;
import com.mirotra.customer.core.profile.updates.NameFetchTask;
import com.mirotra.customer.core.profile.updates.NameUpdateTask;

import rx.Observable;
import rx.Subscriber;

/**
 * There are no fields: each call builds its own request and listeners, so one instance can serve
 * any number of subscriptions at once.
 */
public class ProfileApi {

    public ProfileApi() {
    }

    /**
     * Sends a ProfileGetRequest each time the returned Observable is subscribed, then emits one
     * CustomerDto and completes, or ends with the VolleyError.
     */
    public Observable<CustomerDto> fetchProfile(){
        return Observable.create(new Observable.OnSubscribe<CustomerDto>() {

            @Override
            public void call(final Subscriber<? super CustomerDto> subscriber) {
                performFetchProfile(subscriber);
            }
        });
    }

    /**
     * The success listener receives a NameUpdateTask, not a CustomerDto; deliverNameUpdate unwraps
     * its result and sets the analytics user id from it first.
     */
    private static void performFetchProfile(final Subscriber<? super CustomerDto> subscriber) {
        NetUtils.addRequest(new ProfileGetRequest(new Response.Listener<NameUpdateTask>() {
            @Override
            public void onResponse(NameUpdateTask response) {
                deliverNameUpdate(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path calls only onError, never onCompleted, and every other helper in
                // this class does the same.
                subscriber.onError(error);
            }
        }));
    }

    /**
     * Sends the given customer in a ProfileSettingsRequest. The value emitted is the result
     * carried by the NameFetchTask response, not the customer object passed in.
     */
    public Observable<CustomerDto> updateProfile(final CustomerDto customer) {
        return Observable.create(new Observable.OnSubscribe<CustomerDto>() {

            @Override
            public void call(final Subscriber<? super CustomerDto> subscriber) {
                performUpdateProfile(customer, subscriber);
            }
        });
    }

    /**
     * This helper is package-private, so code in the same package can queue the request with its
     * own Subscriber and skip the Observable wrapper.
     */
    static void performUpdateProfile(final CustomerDto customer, final Subscriber<? super CustomerDto> subscriber){
        NetUtils.addRequest(new ProfileSettingsRequest(new Response.Listener<NameFetchTask>() {
            @Override
            public void onResponse(NameFetchTask response) {
                deliverNameFetch(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, customer));
    }

    /**
     * Queues a ContactListRequest built from dto through performChangePassword, then emits the
     * AddressDto carried in the ContactUpdateTask response.
     */
    public Observable<AddressDto> createAddress(final AddressDto dto){
        return Observable.create(new Observable.OnSubscribe<AddressDto>() {

            @Override
            public void call(final Subscriber<? super AddressDto> subscriber) {
                performChangePassword(dto, subscriber);
            }
        });
    }

    /**
     * The request is built only when a subscriber arrives, so it receives dto as it is at
     * subscription time, not as it was when createAddress was called.
     */
    private static void performChangePassword(final AddressDto dto, final Subscriber<? super AddressDto> subscriber){
        NetUtils.addRequest(new ContactListRequest(new Response.Listener<ContactUpdateTask>() {
            @Override
            public void onResponse(ContactUpdateTask response) {
                deliverContactUpdate(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Sends a ContactSettingsRequest. The result is emitted the same way as in createAddress,
     * through a separate helper.
     */
    public Observable<AddressDto> updateAddress(final AddressDto dto){
        return Observable.create(new Observable.OnSubscribe<AddressDto>() {

            @Override
            public void call(final Subscriber<? super AddressDto> subscriber) {
                performPasswordReset(dto, subscriber);
            }
        });
    }

    /**
     * Uses the same ContactUpdateTask response type as performChangePassword;
     * deliverContactUpdated and deliverContactUpdate have identical bodies.
     */
    private static void performPasswordReset(final AddressDto dto, final Subscriber<? super AddressDto> subscriber){
        NetUtils.addRequest(new ContactSettingsRequest(new Response.Listener<ContactUpdateTask>() {
            @Override
            public void onResponse(ContactUpdateTask response) {
                deliverContactUpdated(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Queues an AddressGetRequest for dto and emits the ApiResponse. Nothing here checks any field
     * of that response, so callers decide from its contents what happened.
     */
    public Observable<ApiResponse> deleteAddress(final AddressDto dto) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {

            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performConfirmPasswordReset(dto, subscriber);
            }
        });
    }

    private static void performConfirmPasswordReset(final AddressDto dto, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new AddressGetRequest(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                deliverFetch(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Queues a ContactRequest for dto; like the other ApiResponse calls, it emits the parsed
     * response once and then completes.
     */
    public Observable<ApiResponse> register(final ContactDto dto) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {

            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performRegister(dto, subscriber);
            }
        });
    }

    private static void performRegister(final ContactDto dto, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new ContactRequest(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                deliverRegister(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Passes code and dto to ContactChangeRequest through performVerifyCode, which takes code
     * before dto, the reverse of this method's parameter order.
     */
    public Observable<ApiResponse> updateContact(final ContactDto dto, final String code) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {

            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performVerifyCode(code, dto, subscriber);
            }
        });
    }

    static void performVerifyCode(final String code, final ContactDto dto, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new ContactChangeRequest(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                deliverCodeVerified(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, code, dto));
    }

    /**
     * Queues a ContactDeleteRequest for dto through performRequestCode and emits the ApiResponse
     * through deliverCode.
     */
    public Observable<ApiResponse> removeContact(final ContactDto dto) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {

            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performRequestCode(dto, subscriber);
            }
        });
    }

    static void performRequestCode(final ContactDto dto, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new ContactDeleteRequest(new Response.Listener<ApiResponse>() {
            // The listener parameter named dto shadows the outer ContactDto dto, so inside
            // onResponse dto is the ApiResponse.
            @Override
            public void onResponse(ApiResponse dto) {
                deliverCode(subscriber, dto);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Sends userName, code and contactType, in that order, in a ContactCodeRequest. On success
     * deliverLogin logs a contact-confirm event before emitting.
     */
    public Observable<ApiResponse> login(final String userName, final String code, final ContactDto.ContactType contactType) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {

            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performLogin(userName, code, contactType, subscriber);
            }

        });
    }

    static void performLogin(final String userName, final String code, final ContactDto.ContactType contactType, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new ContactCodeRequest(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                deliverLogin(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, userName, code, contactType));
    }

    /**
     * Queues a ContactVerifyRequest for dto through performDeleteAccount and emits its ApiResponse
     * through deliverUpdateSuccess.
     */
    public Observable<ApiResponse> setLoginContact(final ContactDto dto) {
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {

            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performDeleteAccount(dto, subscriber);
            }
        });
    }

    private static void performDeleteAccount(final ContactDto dto, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new ContactVerifyRequest(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                deliverUpdateSuccess(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Queues a ContactAddRequest for dto through performGetSettings; the response passes through
     * deliverLoginSuccess, which only emits and completes.
     */
    public Observable<ApiResponse> sendContactCode(final ContactDto dto){
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {
            @Override
            public void call(final Subscriber<? super ApiResponse> subscriber) {
                performGetSettings(dto, subscriber);
            }
        });
    }

    private static void performGetSettings(final ContactDto dto, final Subscriber<? super ApiResponse> subscriber) {
        NetUtils.addRequest(new ContactAddRequest(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                deliverLoginSuccess(subscriber, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                subscriber.onError(error);
            }
        }, dto));
    }

    /**
     * Each ApiResponse deliver helper passes m on as it is, with no null check, and then
     * completes, so every stream ends after one value.
     */
    private static void deliverLoginSuccess(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    static void deliverFetch(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    /**
     * Reads t.result before emitting, so a null t throws inside the Volley listener; nothing in
     * this code forwards that exception to the subscriber.
     */
    static void deliverContactUpdated(Subscriber<? super AddressDto> subscriber, ContactUpdateTask t) {
        subscriber.onNext(t.result);
        subscriber.onCompleted();
    }

    static void deliverContactUpdate(Subscriber<? super AddressDto> subscriber, ContactUpdateTask t) {
        subscriber.onNext(t.result);
        subscriber.onCompleted();
    }

    static void deliverCode(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    static void deliverRegister(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    static void deliverCodeVerified(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    /**
     * logContactConfirm runs before onNext, so the event is already logged even if a downstream
     * onNext handler throws.
     */
    static void deliverLogin(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        AnalyticsTracker.logContactConfirm();
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    static void deliverUpdateSuccess(Subscriber<? super ApiResponse> subscriber, ApiResponse m) {
        subscriber.onNext(m);
        subscriber.onCompleted();
    }

    /**
     * Unlike deliverNameUpdate, no analytics call is made here; the profile is emitted exactly as
     * it arrives in t.result.
     */
    static void deliverNameFetch(Subscriber<? super CustomerDto> subscriber, NameFetchTask t) {
        subscriber.onNext(t.result);
        subscriber.onCompleted();
    }

    /**
     * The user id is set before emission, so subscribers see it already applied. A null t.result
     * throws here, before anything is emitted.
     */
    static void deliverNameUpdate(Subscriber<? super CustomerDto> subscriber, NameUpdateTask t) {
        AnalyticsTracker.setUserId(t.result.customerId);
        subscriber.onNext(t.result);
        subscriber.onCompleted();
    }

}
