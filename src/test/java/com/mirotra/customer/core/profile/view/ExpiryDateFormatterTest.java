/*
 * Checks that the expiry-date formatter, attached as a text watcher to the same EditText it
 * rewrites, reshapes whatever text is set: it adds a slash after the month, clears input that
 * cannot form a date, and drops a slash typed too early.
 */
package com.mirotra.customer.core.profile.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpiryDateFormatterTest {

    @Test
    public void slashIsInsertedAfterTheMonth() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The formatter is handed the field it watches, so it can replace that field's text from
        // inside the change callback.
        field.addTextChangedListener(new ExpiryDateFormatter(field));
        // Three digits: the first two are taken as the month, so "122" becomes "12/2".
        field.setText("122");
        assertEquals("12/2", field.getText().toString());
        // A second slash does not just get dropped; the whole field is cleared.
        field.setText("12/25/");
        assertEquals("", field.getText().toString());
        // a slash typed after one digit is dropped, so the next digits still make a date
        field.setText("1/2");
        assertEquals("12", field.getText().toString());
    }
}
