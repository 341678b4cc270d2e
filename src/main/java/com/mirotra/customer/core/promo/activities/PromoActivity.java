/*
 * Hosts the promo details screen. loadStores supplies a PromoDetailFragment, and onCreate parses
 * the promo JSON from the "extra_promo" intent extra to use its name as the screen title.
 */
package com.mirotra.customer.core.promo.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.promo.fragments.PromoDetailFragment;
import com.mirotra.customer.core.promo.remote.dto.PromoData;

public class PromoActivity extends DrawerActivity {

    @Override
    protected Fragment loadStores() {
        // Each call builds a new fragment with no promo arguments; the fragment reads the same
        // intent extras itself.
        return PromoDetailFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String promoJson = getIntent().getStringExtra("extra_promo");
        // A missing or empty extra skips parsing and leaves the title unchanged.
        if (!TextUtils.isEmpty(promoJson)) {
            PromoData promo;
            try {
                // Malformed JSON is logged and sends the user back to the main screen, closing
                // this one before its details fragment parses the same extra.
                promo = GsonUtils.getGson().fromJson(promoJson, PromoData.class);
            } catch (JsonSyntaxException e) {
                Logger.logDebug(promoJson);
                Logger.logException(e);
                Navigator.openMain((Context) this);
                finish();
                return;
            }
            setTitle(promo.name);
        }

    }
}
