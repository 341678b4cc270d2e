/*
 * Edits the customer's first and last name. submitWith returns an Observable that, when
 * subscribed, validates the first name, fetches the current customer profile, writes the entered
 * names into it and saves it. Success reaches the subscriber as one placeholder item followed by
 * completion, and any fetch or save error is forwarded to onError.
 */
package com.mirotra.customer.core.profile.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.storage.ProfileCredentials;
import com.mirotra.customer.core.R;

import rx.Observable;
import rx.Subscriber;

public class NameValueHolder implements ProfileValueHolder {

    private EditText firstNameText;
    private EditText lastNameText;

    public NameValueHolder(View root) {
        firstNameText = (EditText) root.findViewById(R.id.profile_firstName);
        lastNameText = (EditText) root.findViewById(R.id.profile_lastName);
    }

    @Override
    public boolean validate() {
        // Only the first name is checked for emptiness, so the last name may be blank.
        String errorMessage = Validator.validateNotEmpty(firstNameText.getText().toString());
        boolean valid = errorMessage == null;
        if (!valid) {
            firstNameText.setError(errorMessage);
        }
        return valid;
    }

    @NonNull
    @Override
    public Observable<Object> submit() {
        return Observable.just(new Object());
    }

    @Override
    public void bind(ProfileCredentials profile) {
        firstNameText.setText(profile.userName);
        lastNameText.setText(profile.password);
    }

    @NonNull
    @Override
    public Observable<Object> submitWith(final ProfileCredentials profile) {
        return Observable.create(NameSaveAction.create(this));
    }

    void saveName(final Subscriber subscriber) {
        if (validate()) {
            final String firstName = firstNameText.getText().toString();
            final String lastName = lastNameText.getText().toString();
            // Both names are read before the fetch, so later edits to the fields do not change
            // what is saved.
            Observable customerRx = Application.getAppComponent().getProfileService().fetchProfile();
            customerRx.flatMap(NameUpdateFunc.create(firstName, lastName))
                    .subscribe(NameResultAction.create(subscriber), ErrorForwarder.create(subscriber));
        }
        else {
            subscriber.onError(new Exception("Some of provided info not valid"));
        }
    }

    static Observable updateName(String firstName, String lastName, CustomerDto customer) {
        // The fetched DTO is changed in place, so the other fields returned by fetchProfile go to
        // saveProfile as they were fetched.
        customer.firstName = firstName;
        customer.lastName = lastName;

        return Application.getAppComponent().getProfileService()
                .saveProfile(customer);
    }

    static void notifySaved(Subscriber subscriber, CustomerDto result) {
        // The saved CustomerDto is not passed on; the subscriber only learns that the save
        // finished.
        subscriber.onNext(new Object());
        subscriber.onCompleted();
    }
}
