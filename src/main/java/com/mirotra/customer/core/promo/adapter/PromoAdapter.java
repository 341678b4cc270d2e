/*
 * Shows tenant promos in a RecyclerView. Each row is inflated from a layout resource chosen by the
 * app's promo service and bound to the TenantPromo at its position. A row shows the promo's image
 * or a placeholder, its name and description, and the store name only when no tenant alias is
 * cached. A row tap goes to the adapter's Context, which must implement OnPromoClickListener; each
 * holder keeps its adapter only to reach that context.
 */
package com.mirotra.customer.core.promo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.promo.remote.dto.TenantPromo;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.R;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    /**
     * The list is kept by reference, not copied; getItemCount and binding read it directly, so it
     * must not be null.
     */
    private List<TenantPromo> promos;
    private final Context context;

    public PromoAdapter(Context context, List<TenantPromo> promos) {
        this.context = context;
        this.promos = promos;

    }

    public PromoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The layout id comes from the promo service, so row design can vary with app
        // configuration.
        int model = Application.getAppComponent().getPromoService().getLayoutRes();
        // Inflating with a null parent means the root's layout params are not resolved against the
        // RecyclerView.
        return new PromoViewHolder(LayoutInflater.from(context).inflate(model, null), this);
    }

    public void bindPromoHolder(PromoViewHolder holder, int position) {
        holder.bind(position, promos.get(position));
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

    @Override
    public PromoAdapter.PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PromoAdapter.PromoViewHolder holder, int position) {
        bindPromoHolder(holder, position);
    }

    public static class PromoViewHolder extends BaseViewHolder {

        private ImageView flierView;
        private TextView storeNameView;
        private TextView titleView;
        private TextView detailsView;

        private PromoAdapter adapter;

        public PromoViewHolder(View itemView, PromoAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            flierView = (ImageView) findView(R.id.promo_flier);
            storeNameView = (TextView) findView(R.id.promo_storeName);
            titleView = (TextView) findView(R.id.promo_title);
            detailsView = (TextView) findView(R.id.promo_details);
        }


        public void bind(int pos, TenantPromo tenantPromo) {

            // A missing image object or a missing id both fall back to the placeholder drawable;
            // otherwise the image is loaded by id, with the same drawable shown while loading and
            // on error.
            if (tenantPromo.imageDto == null || tenantPromo.imageDto.imageId == null) {
                ImageLoader.getPicasso().load(R.drawable.promo_placeholder).into(flierView);
            } else {
                ImageLoader.loadRectangle(tenantPromo.imageDto.imageId, 300, true).placeholder(R.drawable.promo_placeholder).error(R.drawable.promo_placeholder).into(flierView);
            }

            // Show the store name only when the app is not set to one tenant
            if (Application.getAppComponent().getCacheComponent().getTenantAlias() == null) {
                storeNameView.setText(tenantPromo.tenant.tenantName);
                storeNameView.setVisibility(View.VISIBLE);
            } else {
                storeNameView.setVisibility(View.GONE);
            }
            titleView.setText(tenantPromo.name);
            detailsView.setText(tenantPromo.description);

            // A new listener is set on each bind, replacing the one left from the row's previous
            // promo when the holder is recycled.
            itemView.setOnClickListener(view -> onPromoClicked(tenantPromo, view));
        }

        private void onPromoClicked(TenantPromo tenantPromo, View view) {
            // The hosting context handles promo clicks
            OnPromoClickListener listener = (OnPromoClickListener) adapter.context;
            // If the context does not implement OnPromoClickListener, the cast throws
            // ClassCastException; the TenantPromo is passed as the PromoData, with its own tenant
            // as the second argument.
            listener.onPromoClick(tenantPromo, tenantPromo.tenant);
        }

    }

    /**
     * Implemented by the Context given to the adapter; it receives the clicked promo and that
     * promo's tenant.
     */
    public interface OnPromoClickListener {
        void onPromoClick(PromoData promo, Tenant tenant);
    }
}
