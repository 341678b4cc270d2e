/*
 * Shows a list of AddressDto as RecyclerView rows and reports taps back as the tapped address. The
 * list given to the constructor is used directly, so the row count and contents follow that list.
 * Each bind sets the text, the details line and the default marker, and hooks both click handlers
 * to that row's address. The handlers read the listener fields only when tapped, so listeners may
 * be set or replaced after rows are bound.
 */
package com.mirotra.customer.core.profile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Rows of the customer's addresses: the full address, apartment and details, a marker for the
 * default address and an options button. A tap on the row and a tap on the options button each go
 * to their own listener.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private final LayoutInflater inflater;
    private final List<AddressDto> addresses;
    private Action1<AddressDto> onOptionsClickListener;
    private Action1<AddressDto> onItemClickListener;

    public AddressAdapter(Context context, List<AddressDto> addresses) {
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    public void setOnOptionsClickListener(Action1<AddressDto> listener) {
        this.onOptionsClickListener = listener;
    }

    public void setOnItemClickListener(Action1<AddressDto> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        return new AddressViewHolder(inflater.inflate(R.layout.profile_li_address, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final AddressDto address = addresses.get(position);
        holder.address.setText(FormatUtils.formatFullAddress(address));
        // Only non-empty parts are joined. Apt "4B" with details "ring twice" gives "4B, ring
        // twice", apt "4B" with null details gives "4B", and both empty give "".
        String details = TextUtils.join(", ", nonEmpty(address.apt, address.details));
        holder.details.setText(details);
        // Empty details hide the line entirely. Both branches are set because a recycled holder
        // may still carry the previous row's visibility.
        holder.details.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
        holder.defaultMarker.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        // The lambda reads the listener field at tap time, not bind time, so a listener set later
        // still gets the tap. A null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> notify(onItemClickListener, address));
        holder.options.setOnClickListener(v -> notify(onOptionsClickListener, address));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    private static void notify(Action1<AddressDto> listener, AddressDto address) {
        if (listener != null) {
            listener.call(address);
        }
    }

    /**
     * Skips null and empty strings and keeps the given order; with all parts empty the result is
     * an empty list.
     */
    private static List<String> nonEmpty(String... parts) {
        List<String> result = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * Looks up the row's views once per inflated row so that binding does not search the view tree
     * again.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        final TextView address;
        final TextView details;
        final View defaultMarker;
        final View options;

        AddressViewHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.label);
            details = (TextView) itemView.findViewById(R.id.address_details);
            defaultMarker = itemView.findViewById(R.id.defaultMarker);
            options = itemView.findViewById(R.id.address_options);
        }
    }
}
