// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction:
// one suggestion of an autocomplete answer.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import java.util.List;

public interface AutocompletePrediction {
    String getPlaceId();

    List<Integer> getPlaceTypes();

    /**
     * The whole description; the given style, if any, marks the parts that matched the query.
     */
    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);

    AutocompletePrediction freeze();
}
