package com.mirotra.customer.core.common.network.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.R;

/**
 * Shown when the server no longer accepts this app version (API_VERSION_NOT_FOUND): tells the
 * user to update, and opens the app's store page. The app cannot be used from here, so closing
 * the message closes the task.
 */
public class AppDeprecatedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_deprecated_title)
                .setMessage(R.string.app_deprecated_message)
                .setCancelable(false)
                .setPositiveButton(R.string.app_deprecated_update, (dialog, which) -> openStorePage())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finishAffinity())
                .show();
    }

    private void openStorePage() {
        String url = Application.getAppComponent().getCacheComponent().getPlayStoreUrl();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no browser or store app; nothing else to offer
        }
        // Runs whether or not the store page opened, so the user never goes back into an app the
        // server rejects.
        finishAffinity();
    }
}
