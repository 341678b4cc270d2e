// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePredictionBuffer:
// the suggestions of one autocomplete answer, read from the Places web API's JSON.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {
    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    /**
     * "OK" and "ZERO_RESULTS" succeed; any other status fails with the answer's message.
     */
    static AutocompletePredictionBuffer fromJson(String body) throws org.json.JSONException {
        JSONObject json = new JSONObject(body);
        String status = json.optString("status");
        if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
            return new AutocompletePredictionBuffer(new Status(Status.ERROR,
                    status + " " + json.optString("error_message")), Collections.emptyList());
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        JSONArray items = json.optJSONArray("predictions");
        for (int i = 0; items != null && i < items.length(); i++) {
            predictions.add(new Prediction(items.getJSONObject(i)));
        }
        return new AutocompletePredictionBuffer(new Status(Status.SUCCESS), predictions);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    /**
     * Frees nothing and the list stays readable; Play services frees the buffer's data here.
     */
    public void release() {
    }

    private static final class Prediction implements AutocompletePrediction {
        private final String placeId;
        private final String description;
        private final JSONArray matched;
        private final String mainText;
        private final JSONArray mainMatched;
        private final String secondaryText;

        Prediction(JSONObject json) {
            placeId = json.optString("place_id");
            description = json.optString("description");
            matched = json.optJSONArray("matched_substrings");
            JSONObject structured = json.optJSONObject("structured_formatting");
            mainText = structured != null ? structured.optString("main_text", description) : description;
            mainMatched = structured != null ? structured.optJSONArray("main_text_matched_substrings") : null;
            secondaryText = structured != null ? structured.optString("secondary_text") : "";
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public List<Integer> getPlaceTypes() {
            // Always empty, whereas Play services gives the place's type codes.
            return Collections.emptyList();
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(description, matched, matchStyle);
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(mainText, mainMatched, matchStyle);
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            // The style is ignored, unlike Play services, which marks the matched parts of this
            // text with it.
            return secondaryText;
        }

        @Override
        public AutocompletePrediction freeze() {
            // Returns this object, where Play services returns a copy that stays valid after
            // release.
            return this;
        }

        private static CharSequence styled(String text, JSONArray ranges, CharacterStyle style) {
            if (style == null || ranges == null) {
                return text;
            }
            SpannableString spannable = new SpannableString(text);
            for (int i = 0; i < ranges.length(); i++) {
                JSONObject range = ranges.optJSONObject(i);
                int start = range == null ? -1 : range.optInt("offset", -1);
                int end = range == null ? -1 : start + range.optInt("length", 0);
                if (start >= 0 && end <= text.length() && start < end) {
                    spannable.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
