/*
 * Lists the editable profile field kinds, each pairing a label string resource and a layout
 * resource with a factory for the holder that binds views inside that layout.
 */
package com.mirotra.customer.core.profile.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.mirotra.customer.core.R;

public enum ProfileFieldType {
    PHONE(R.string.phone, R.layout.profile_ui_phone_value) {
        @Override
        public ProfileValueHolder getValueHolder(View root) {
            return new PhoneValueHolder(root);
        }
    },
    EMAIL(R.string.email, R.layout.profile_ui_email_value) {
        @Override
        public ProfileValueHolder getValueHolder(View root) {
            return new EmailValueHolder(root);
        }
    },
    /**
     * USER_NAME has no label: 0 is not a valid resource id, so nameRes must not be resolved as a
     * string for this constant.
     */
    USER_NAME(0, R.layout.profile_ui_name_value) {
        @Override
        public ProfileValueHolder getValueHolder(View root) {
            return new NameValueHolder(root);
        }
    };

    @StringRes public final int nameRes;
    public final int layoutRes;

    ProfileFieldType(@StringRes int nameRes, @LayoutRes int layoutRes) {
        this.nameRes = nameRes;
        this.layoutRes = layoutRes;
    }

    public abstract ProfileValueHolder getValueHolder(View root);
}
