/*
 * Edits the email contact of a profile. Validation checks the entered text and marks the field
 * when it fails. submit and submitWith return Observables that, on each subscription, validate
 * again and then call addContact or updateContact on the profile service. The caller's Subscriber
 * is passed straight to that call.
 */
package com.mirotra.customer.core.profile.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.storage.ProfileCredentials;
import com.mirotra.customer.core.R;

import rx.Observable;
import rx.Subscriber;

public class EmailValueHolder implements ProfileValueHolder {
    private EditText emailText;

    public EmailValueHolder(View root) {
        emailText = (EditText) root.findViewById(R.id.profile_emailText);
    }

    @Override
    public boolean validate() {
        // validateEmail returns null for a valid address and an error message otherwise, and that
        // message is shown on the field.
        String errorMessage = Validator.validateEmail(emailText.getText().toString());
        boolean valid = errorMessage == null;
        if (!valid) {
            emailText.setError(errorMessage);
        }
        return valid;
    }

    @NonNull
    @Override
    public Observable<Object> submit() {
        // Nothing runs until subscription, and each subscribe validates and saves anew.
        return Observable
                .create(EmailSaveAction.create(this));
    }

    void saveEmail(final Subscriber subscriber) {
        if (validate()) {
            final String email = emailText.getText().toString();
            ContactDto contact = new ContactDto();
            contact.contactValue = email;
            contact.contactType = ContactDto.ContactType.EMAIL;
            // The service Observable is subscribed with the caller's Subscriber, so its items,
            // errors and completion reach the caller directly.
            Application.getAppComponent()
                    .getProfileService()
                    .addContact(contact)
                    .subscribe(subscriber);
        }
        else {
            subscriber.onError(new Exception("Email is not valid"));
        }
    }

    @Override
    public void bind(ProfileCredentials profile) {
        emailText.setText(profile.userName);
    }

    @NonNull
    @Override
    public Observable<Object> submitWith(ProfileCredentials profile) {
        return Observable
                .create(EmailUpdateAction.create(this, profile));
    }

    final void saveEmailFor(ProfileCredentials profile, final Subscriber subscriber) {
        if (validate()) {
            final String email = emailText.getText().toString();
            ContactDto contact = new ContactDto();
            contact.contactValue = email;
            contact.contactType = ContactDto.ContactType.EMAIL;
            Application.getAppComponent()
                    .getProfileService()
                    .updateContact(contact, profile.userName)
                    .subscribe(subscriber);
        }
        else {
            subscriber.onError(new Exception("Email is not valid"));
        }
    }
}
