/*
 * Shows one promo's flier, title and description, parsed from the hosting activity's "extra_promo"
 * and "tenant" intent extras. The parsed promo and tenant are kept in fields so a tap on the
 * tenant row can hand both to the store repository's tenant filter and then open the main screen.
 * onViewReady finds the views and binds the row click; onViewCreated logs the page view, parses
 * the extras and fills the views.
 */
package com.mirotra.customer.core.promo.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.R;

public class PromoDetailFragment extends BaseFragment {

    private ImageView flierView;
    private TextView titleView;
    private TextView detailsView;

    private PromoData promo;
    private Tenant tenant;

    public static PromoDetailFragment newInstance() {
        Bundle args = new Bundle();
        // The fragment takes no promo arguments; only the layout id goes in the bundle, and the
        // promo is read later from the activity intent.
        args.putInt("layoutIdArg", R.layout.promo_f);
        PromoDetailFragment fragment = new PromoDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Tapping the tenant row limits the store list to the promo's tenant.
     */
    final void onTenantRowClicked(View view) {
        addPromoToCart();
    }

    @Override
    protected void onViewReady(View view) {
        // The click goes through onTenantRowClicked, which ignores the view it receives.
        bindClickListener(R.id.promo_tenantRow, this::onTenantRowClicked);

        flierView = (ImageView) findViewById(R.id.promo_flier);
        titleView = (TextView) findViewById(R.id.promo_title);
        detailsView = (TextView) findViewById(R.id.promo_details);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.promo.details");

        String promoJson = getActivity().getIntent().getStringExtra("extra_promo");
        String tenantJson = getActivity().getIntent().getStringExtra("tenant");

        // Only an empty promo extra skips parsing. The tenant is parsed whenever a promo is
        // present, and a missing tenant extra leaves tenant null, because Gson returns null for
        // null input, so a row tap then does nothing.
        if (!TextUtils.isEmpty(promoJson)) {
            promo = GsonUtils.getGson().fromJson(promoJson, PromoData.class);
            tenant = GsonUtils.getGson().fromJson(tenantJson, Tenant.class);

            // Same image rule as the list rows: a missing image object or id shows the
            // placeholder.
            if (promo.imageDto == null || promo.imageDto.imageId == null) {
                ImageLoader.getPicasso().load(R.drawable.promo_placeholder).into(flierView);
            } else {
                ImageLoader.loadRectangle(promo.imageDto.imageId, 300, true).placeholder(R.drawable.promo_placeholder).error(R.drawable.promo_placeholder).into(flierView);
            }

            titleView.setText(promo.name);
            detailsView.setText(promo.description);
        }

    }

    /**
     * Does nothing unless both promo and tenant were parsed; after filtering, returns to the main
     * screen, whose store list shows the tenant's stores.
     */
    private void addPromoToCart() {

        if (promo != null && tenant != null) {
            Application.getAppComponent().getStoreRepository().setTenantFilter(promo, tenant);
            Navigator.openMain(getContext());
        }
    }


}
