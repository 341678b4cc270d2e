/*
 * Adapter for a country picker list that shows each entry's flag, name and calling code and
 * supports fast scrolling by initial letter. setItems fills the adapter and builds two
 * insertion-ordered maps: the first position of each letter, and the position of each name.
 * Section arrays taken from the first map back the SectionIndexer methods, and getPositionForName
 * lets callers scroll to a known country.
 */
package com.mirotra.customer.core.common.navdrawer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirotra.customer.core.common.misc.CallingCodeInfo;
import com.mirotra.customer.core.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends ArrayAdapter<CallingCodeInfo> implements SectionIndexer {

    private final int itemLayoutId;
    /**
     * LinkedHashMap keeps letters in first-seen order, so the key array and the value array built
     * from it line up by index.
     */
    private final HashMap<String, Integer> sectionIndex = new LinkedHashMap<>();
    private final HashMap<String, Integer> nameIndex = new LinkedHashMap<>();
    private String[] sectionLetters;
    private Integer[] sectionPositions;

    public CountryAdapter(@NonNull Context context) {
        super(context, R.layout.country_li, android.R.id.text1);
        itemLayoutId = R.layout.country_li;
    }

    public void setItems(List<CallingCodeInfo> countries) {
        int i = 0;
        for (CallingCodeInfo country : countries) {
            // Names must be non-empty, because substring(0, 1) throws on an empty name.
            String letter = country.name.substring(0, 1).toUpperCase(Locale.getDefault());
            // Only the first country for each letter is recorded; for example Albania, Algeria,
            // Bahamas gives A→0 and B→2.
            if (!sectionIndex.containsKey(letter)) {
                sectionIndex.put(letter, i);
            }
            // A duplicate name keeps the last position seen.
            nameIndex.put(country.name, i);
            i++;
            add(country);
        }
        sectionLetters = new String[sectionIndex.size()];
        sectionPositions = new Integer[sectionIndex.size()];
        sectionIndex.keySet().toArray(sectionLetters);
        sectionIndex.values().toArray(sectionPositions);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.text1);
        TextView tv2 = convertView.findViewById(android.support.v4.R.id.text2);
        CallingCodeInfo country = getItem(position);
        tv.setText(country.flag + " " + country.name);
        tv2.setText("+" + country.callingCode);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section 0, any negative index and a call made before setItems all map to position 0.
        if (sectionLetters == null || section <= 0)
            return 0;
        if (section >= sectionLetters.length)
            section = sectionLetters.length - 1;
        return sectionIndex.get(sectionLetters[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionPositions == null)
            return 0;
        // Scans back from the last section to find the last section start at or below the
        // position; with starts [0, 2], position 1 fails 2 and matches 0.
        for (int i = sectionPositions.length - 1; i >= 0; i--) {
            if (position >= sectionPositions[i])
                return i;
        }
        return 0;
    }

    public int getPositionForName(String name) {
        // Unknown names fall back to the first row.
        return nameIndex.get(name) == null ? 0 : nameIndex.get(name);
    }

}
