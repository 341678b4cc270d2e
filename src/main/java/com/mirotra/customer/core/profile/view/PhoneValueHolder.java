/*
 * Edits a phone contact of the profile. The constructor attaches a PhoneNumberFormatWatcher built
 * for the cached region code. Saving reparses the entered text with libphonenumber for that
 * region, converts it to E.164 and adds or updates a contact through the profile service, all on
 * subscription to the Observable from submit or submitWith. bind fills the field, and for an
 * enabled profile it locks the field and shows a warning.
 */
package com.mirotra.customer.core.profile.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mirotra.customer.core.auth.phone.PhoneNumberFormatWatcher;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.storage.ProfileCredentials;
import com.mirotra.customer.core.R;

import rx.Observable;
import rx.Subscriber;

public class PhoneValueHolder implements ProfileValueHolder {

    private View defaultRow;
    private EditText phoneText;
    private SwitchCompat defaultSwitch;
    private View defaultContactWarning;
    private PhoneNumberFormatWatcher phoneFormatter;

    public PhoneValueHolder(View root) {
        phoneText = (EditText) root.findViewById(R.id.profile_phoneText);
        // The watcher gets the region read once here, while both save methods read the region
        // again at save time.
        String phoneRegion = Application.getAppComponent().getCacheRepository().getRegionCode();
        phoneFormatter = new PhoneNumberFormatWatcher(phoneRegion);
        phoneText.addTextChangedListener(phoneFormatter);
        defaultSwitch = (SwitchCompat) root.findViewById(R.id.setDefaultSwitch);
        defaultRow = root.findViewById(R.id.setDefaultRow);
        defaultContactWarning = root.findViewById(R.id.defaultContactWarning);
    }

    @Override
    public boolean validate() {
        // validateRequired returns null when the text is acceptable; otherwise its message is
        // shown on the field.
        String errorMessage = Validator.validateRequired(phoneText.getText().toString());
        boolean valid = errorMessage == null;
        if (!valid) {
            phoneText.setError(errorMessage);
        }
        return valid;
    }

    @NonNull
    @Override
    public Observable<Object> submit() {
        return Observable
                .create(PhoneSaveAction.create(this));
    }

    void savePhone(final Subscriber subscriber) {
        // Read at save time, so parsing uses the current cached region even if it changed after
        // the constructor ran.
        final String phoneRegion = Application.getAppComponent().getCacheRepository().getRegionCode();
        if (validate()) {
            final String phoneFormatted = phoneText.getText().toString();
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // The region matters only for text without a leading + and country code; E.164
                // output is a + followed by the country code and national digits, with no spaces.
                String phone = phoneUtil.format(phoneUtil.parse(phoneFormatted, phoneRegion),
                        PhoneNumberUtil.PhoneNumberFormat.E164);
                ContactDto contact = new ContactDto();
                contact.contactValue = phone;
                contact.contactType = ContactDto.ContactType.PHONE;
                Application.getAppComponent()
                        .getProfileService()
                        .addContact(contact)
                        .subscribe(subscriber);
            }
            catch (NumberParseException e) {
                // Text that libphonenumber cannot parse ends the stream with the same error as
                // failed validation.
                subscriber.onError(new Exception("Phone is not valid"));
            }
        }
        else {
            subscriber.onError(new Exception("Phone is not valid"));
        }
    }

    @Override
    public void bind(ProfileCredentials profile) {
        phoneText.setText(profile.userName);
        // When enabled, the field becomes read-only: no keyboard input, focus, clicks or cursor,
        // hint-coloured text, and the warning view is shown. Nothing here reverses this for a
        // later bind with enabled false.
        if (profile.enabled) {
            phoneText.setInputType(InputType.TYPE_NULL);
            phoneText.setFocusable(false);
            phoneText.setFocusableInTouchMode(false);
            phoneText.setClickable(false);
            phoneText.setCursorVisible(false);
            phoneText.setTextColor(phoneText.getContext()
                                            .getResources()
                                            .getColor(R.color.text_hint_color));
            defaultContactWarning.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Observable<Object> submitWith(final ProfileCredentials phone) {
        return Observable
                .create(PhoneUpdateAction.create(this, phone));
    }

    /**
     * Like savePhone, this sends the number in E.164 form.
     */
    final void savePhoneFor(final ProfileCredentials phone, final Subscriber subscriber) {
        if (validate()) {
            // The local name shadows the field, hence the explicit this.phoneText.
            final String phoneText = this.phoneText.getText().toString();
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                ContactDto contact = new ContactDto();
                contact.contactValue = phoneUtil.format(phoneUtil.parse(phoneText,
                        Application.getAppComponent().getCacheRepository().getRegionCode()),
                        PhoneNumberUtil.PhoneNumberFormat.E164);
                contact.contactType = ContactDto.ContactType.PHONE;
                // The E.164 value is sent together with the userName of the profile passed to
                // submitWith.
                Application.getAppComponent()
                        .getProfileService()
                        .updateContact(contact, phone.userName)
                        .subscribe(subscriber);
            }
            catch (NumberParseException e) {
                subscriber.onError(new Exception("Phone is not valid"));
            }
        }
        else {
            subscriber.onError(new Exception("Phone is not valid"));
        }
    }
}
