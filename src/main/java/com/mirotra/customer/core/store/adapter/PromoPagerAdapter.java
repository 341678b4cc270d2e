/*
 * Supplies pages for the looping promo pager, inflating a new view for each page. Each page shows
 * the promo name and image and gets a listener that routes its click back through onPromoClick to
 * the shared promo listener, together with the tenant given at construction. getCount reports
 * Integer.MAX_VALUE whenever promos exist, and instantiateItem maps each position back into the
 * list by remainder, so the pages repeat the promos in order.
 */
package com.mirotra.customer.core.store.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.promo.adapter.PromoAdapter;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.R;

import java.util.List;

public class PromoPagerAdapter extends PagerAdapter {

	/**
	 * May be null or empty; getCount then reports zero pages, so the pager requests none and the
	 * remainder in instantiateItem never divides by zero.
	 */
	private List<PromoData> promos;
	private final Tenant tenant;
	private final PromoAdapter.OnPromoClickListener listener;

	PromoPagerAdapter(List<PromoData> promos, Tenant tenant, PromoAdapter.OnPromoClickListener listener) {
		this.promos = promos;
		this.tenant = tenant;
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem added and returned.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The remainder maps the huge position range onto the list: with 3 promos, position 301
		// shows promos.get(2).
		final PromoData promo = promos.get(position % promos.size());
		View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.store_li_promo, container, false);

		ImageView image = (ImageView) convertView.findViewById(R.id.category_Image);
		TextView label = (TextView) convertView.findViewById(R.id.category_Label);

		convertView.setOnClickListener(PromoItemClickListener.create(this, promo));

		label.setText(promo.name);

		// Without an image id, the placeholder drawable itself is loaded.
		if (promo.imageDto != null && promo.imageDto.imageId != null) {
			ImageLoader.loadRectangle(promo.imageDto.imageId, 300, true).placeholder(R.drawable.promo_placeholder)
					.error(R.drawable.promo_placeholder).into(image);
		} else {
			ImageLoader.getPicasso().load(R.drawable.promo_placeholder).into(image);
		}

		container.addView(convertView);
		return convertView;
	}

	final void onPromoClick(PromoData promo, View v) {
		// The clicked view is dropped; the listener gets the promo and the tenant passed to the
		// constructor.
		listener.onPromoClick(promo, tenant);
	}

	// Effectively endless so the promos loop; positions wrap around the list
	@Override
	public int getCount() {
		return promos == null || promos.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// instantiateItem returns the page view itself, so the key and the view are the same
		// object.
		return view.equals(o);
	}
}
