/*
 * Fronts the profile and contact endpoints of the profile-edit service from the application
 * component, and shares one profile fetch among callers who arrive while it runs. fetchProfile
 * returns a deferred observable; on subscription, subscribeToProfile either starts a fetch or
 * attaches the new subscriber to the one already running. The success and error callback classes
 * of this package call back through the static entry points, and both clear the in-progress flag;
 * success also stores the profile in the local cache. loadProfile chains this fetch into sending a
 * code to the login contact, and most other methods pass straight through to the service.
 */
package com.mirotra.customer.core.profile.repository;

import com.mirotra.customer.core.auth.PosAccountNotExistsException;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.cache.Sink;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.profile.errors.ContactForCodeSendingNotFound;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.storage.ProfileStorage;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileRepository {

    /**
     * The observable of the fetch most recently started; later subscribers reuse it while
     * fetchInProgress is true.
     */
    private Observable<CustomerDto> cachedProfile;
    /**
     * Set when a fetch starts and cleared only in onProfileLoaded or onProfileError.
     */
    private boolean fetchInProgress;
    private Sink<CustomerDto> cache;

    public ProfileRepository() {
        cache = new ProfileStorage();
    }

    /**
     * Public profile API functions
     */

    public Observable<CustomerDto> fetchProfile() {
        return Observable.create(FetchProfileAction.create(this));
    }

    private void subscribeToProfile(Subscriber subscriber) {
        // Subscribers that arrive during a fetch subscribe to cachedProfile directly, without the
        // success and error actions, so only the first subscriber's result updates the cache and
        // clears the flag.
        if (fetchInProgress) {
            cachedProfile.subscribe(subscriber);
        } else {
            fetchInProgress = true;
            cachedProfile = Application.getAppComponent().getProfileEdit().fetchProfile();
            cachedProfile.subscribe(ProfileSuccessAction.create(this, subscriber),
                    ProfileErrorAction.create(this, subscriber));
        }
    }

    private void onProfileLoaded(Subscriber subscriber, CustomerDto profile) {
        fetchInProgress = false;
        // The profile is stored in the cache before the subscriber sees it, and the stream then
        // completes after this single item.
        cache.add(profile);
        subscriber.onNext(profile);
        subscriber.onCompleted();
    }

    private void onProfileError(Subscriber subscriber, Throwable e) {
        fetchInProgress = false;
        subscriber.onError(e);
    }

    public Observable<CustomerDto> saveProfile(CustomerDto customer) {
        return Application.getAppComponent().getProfileEdit().updateProfile(customer);
    }

    public Observable<AddressDto> createAddress(AddressDto addressDto) {
        return Application.getAppComponent().getProfileEdit().createAddress(addressDto);
    }

    public Observable<AddressDto> updateAddress(AddressDto addressDto) {
        return Application.getAppComponent().getProfileEdit().updateAddress(addressDto);
    }

    public Observable<ApiResponse> deleteAddress(AddressDto addressDto) {
        return Application.getAppComponent().getProfileEdit().deleteAddress(addressDto);
    }

    /**
     * Public contact-code API functions
     */

    public Observable<ApiResponse> addContact(ContactDto contactCode) {
        return Application.getAppComponent().getProfileEdit().register(contactCode);
    }

    public Observable<ApiResponse> updateContact(ContactDto contactCode, String code) {
        return Application.getAppComponent().getProfileEdit().updateContact(contactCode, code);
    }

    public Observable<ApiResponse> removeContact(ContactDto contactCode) {
        return Application.getAppComponent().getProfileEdit().removeContact(contactCode);
    }

    public Observable<ApiResponse> setLoginContact(ContactDto contactCode) {
        return Application.getAppComponent().getProfileEdit().setLoginContact(contactCode);
    }

    final Observable<ApiResponse> sendContactCodeLazy(ContactDto contactCode) {
        return Observable.create(SendCodeAction.create(contactCode));
    }

    /**
     * A null contact, for example from a profile without a login contact, ends the stream with
     * ContactForCodeSendingNotFound and makes no service call.
     */
    static void sendContactCode(ContactDto contactCode, Subscriber subscriber) {
        if (contactCode == null) {
            subscriber.onError(new ContactForCodeSendingNotFound());
        } else {
            Application.getAppComponent().getProfileEdit().sendContactCode(contactCode).subscribe(subscriber);
        }
    }

    /**
     * The fetch runs on the computation scheduler and results arrive on the Android main thread;
     * the profile is reduced to its login contact and then flat-mapped into a code-sending call,
     * so the stream emits that call's ApiResponse rather than the profile.
     */
    public Observable<ApiResponse> loadProfile() {
        return fetchProfile()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ExtractProfileFunc.getInstance())
                .flatMap(BuildSendCodeFunc.create(this));
    }

    public void removeAccount() {
        // When clear throws PosAccountNotExistsException, the exception is logged and not
        // rethrown, so removing an account twice does not fail.
        try {
            cache.clear();
        } catch (PosAccountNotExistsException e) {
            Logger.logError("Account already removed");
        }
    }

    // Entry points for the callback classes of this package
    static void callSubscribeToProfile(ProfileRepository repository, Subscriber subscriber) {
        repository.subscribeToProfile(subscriber);
    }

    static void callOnProfileLoaded(ProfileRepository repository, Subscriber subscriber, CustomerDto profile) {
        repository.onProfileLoaded(subscriber, profile);
    }

    static void callOnProfileError(ProfileRepository repository, Subscriber subscriber, Throwable e) {
        repository.onProfileError(subscriber, e);
    }
}
