/*
 * Fills a dropdown with place predictions fetched for the typed text. The Filter's
 * performFiltering runs on a worker thread and calls fetchPredictions, which blocks on the Places
 * request, copies each prediction out of the result buffer and releases the buffer. publishResults
 * then swaps in the new list and notifies the view. getCount, getItem and getView all read that
 * list, so the dropdown reflects the last published result. When a suggestion is picked,
 * convertResultToString stores the length of its full text for getSelectionIndex.
 */
package com.mirotra.customer.core.profile.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mirotra.customer.core.common.format.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Address suggestions for an AutoCompleteTextView, asked from the Places autocomplete API as the
 * user types. Each row shows the place's main text (matched parts in bold) over its secondary
 * text.
 */
public class AddressSuggestionAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * Style applied to the matched parts of the primary and secondary text.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    private final GoogleApiClient apiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Replaced as a whole by publishResults, never changed in place. It starts empty, so the count
     * is zero before any search.
     */
    private List<AutocompletePrediction> predictions = new ArrayList<>();
    /**
     * Length of the text last put into the field for a chosen suggestion.
     */
    private int selectionIndex;

    public AddressSuggestionAdapter(Context context, GoogleApiClient apiClient, LatLngBounds bounds,
                                    AutocompleteFilter filter) {
        // The platform's two-line layout provides text1 and text2, which getView fills. text1 is
        // also the field the base adapter binds by default.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    /**
     * Cursor position for the field after a suggestion was chosen: the end of its text.
     */
    public int getSelectionIndex() {
        return selectionIndex;
    }

    public AutocompletePrediction getPrediction(int position) {
        // Unlike getItem, returns null for a position out of range instead of throwing.
        return position >= 0 && position < predictions.size() ? predictions.get(position) : null;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row; both lines are then overwritten with the
        // styled prediction text.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getPrimaryText(STYLE_BOLD));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getSecondaryText(STYLE_BOLD));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the filter's worker thread, so the blocking request is allowed here.
                List<AutocompletePrediction> found = constraint == null ? null : fetchPredictions(constraint);
                // A failed request returns null and also leaves the results empty.
                if (found != null) {
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any empty or failed search clears the list and invalidates the dropdown. For
                // example, three predictions set count 3 and lead to notifyDataSetChanged with the
                // new list.
                if (results != null && results.count > 0) {
                    predictions = (List<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    predictions = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // The unstyled full text becomes the field's text. Its length is kept so that,
                    // for example, a 25-character address places the cursor at 25.
                    CharSequence text = ((AutocompletePrediction) resultValue).getFullText(null);
                    selectionIndex = text.length();
                    return text;
                }
                // Other objects fall back to the default conversion and leave selectionIndex
                // unchanged.
                return super.convertResultToString(resultValue);
            }
        };
    }

    private List<AutocompletePrediction> fetchPredictions(CharSequence constraint) {
        // Blocks the calling thread for up to 60 seconds, so it may only run off the main thread,
        // as it does inside performFiltering.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(apiClient, constraint.toString(), bounds, placeFilter)
                .await(60, TimeUnit.SECONDS);
        // The buffer is released on both paths. That is why each prediction is copied with
        // freeze(): the copies stay usable after the release.
        if (!buffer.getStatus().isSuccess()) {
            Logger.logError("Error getting autocomplete predictions: " + buffer.getStatus().toString());
            buffer.release();
            return null;
        }
        // Presized to the buffer's count, since every prediction is added.
        List<AutocompletePrediction> result = new ArrayList<>(buffer.getCount());
        for (AutocompletePrediction prediction : buffer) {
            result.add(prediction.freeze());
        }
        buffer.release();
        return result;
    }
}
