// Local stand-in of the app's API server: the Google web APIs the app calls (reverse and forward
// geocoding, place details, place autocomplete) under /maps/api/..., answered from the seed's
// places in Google's reply shapes. Parameters come from the query string or a form body.
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the Google web services it imitates, no key parameter is read or checked, so a request
 * without an API key is answered rather than denied.
 */
final class Google {

    private static final int MAX_RESULTS = 5;

    private final State state;

    Google(State state) {
        this.state = state;
    }

    void register(Server server) {
        server.api("/maps/api/geocode/json", this::geocode);
        server.api("/maps/api/place/details/json", this::details);
        server.api("/maps/api/place/autocomplete/json", this::autocomplete);
    }

    private static Server.Raw reply(String status, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        if (key != null) {
            o.add(key, value);
        }
        o.addProperty("status", status);
        return Server.Raw.json(o);
    }

    /** A seed place as a geocoding result. */
    private static JsonObject result(JsonObject place) {
        JsonObject o = new JsonObject();
        o.addProperty("place_id", Json.str(place, "placeId"));
        o.addProperty("name", Json.str(place, "name"));
        o.addProperty("formatted_address", Json.str(place, "formattedAddress"));
        JsonArray components = new JsonArray();
        for (JsonElement e : Json.arr(place, "components")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.has("short_name")) {
                c.add("short_name", c.get("long_name"));
            }
            components.add(c);
        }
        o.add("address_components", components);
        JsonObject location = new JsonObject();
        location.addProperty("lat", Json.dbl(place, "lat"));
        location.addProperty("lng", Json.dbl(place, "lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        o.add("geometry", geometry);
        o.add("types", Json.arr(place, "types"));
        return o;
    }

    private static double[] latLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<JsonObject> byDistance(final double[] from, List<JsonObject> places) {
        if (from != null) {
            places.sort(Comparator.comparing(p -> Geo.distance(from[0], from[1], Json.dbl(p, "lat"), Json.dbl(p, "lng"))));
        }
        return places;
    }

    /** latlng=lat,lng: the nearest places within geocodeRadiusMeters; address=text: the matching ones. */
    private Object geocode(Server.Call call) {
        String latlng = call.param("latlng");
        String address = call.param("address");
        List<JsonObject> found = new ArrayList<>();
        double[] point = latLng(latlng);
        if (point != null) {
            double radius = state.setting("geocodeRadiusMeters", 3000);
            for (JsonElement e : state.places) {
                JsonObject p = e.getAsJsonObject();
                if (Geo.distance(point[0], point[1], Json.dbl(p, "lat"), Json.dbl(p, "lng")) <= radius) {
                    found.add(p);
                }
            }
            byDistance(point, found);
        } else if (address != null && !address.trim().isEmpty()) {
            for (JsonElement e : state.places) {
                // Google's geocoder matches addresses loosely; here a place matches only when each
                // word of the address occurs in its name or formatted address.
                if (matches(e.getAsJsonObject(), address)) {
                    found.add(e.getAsJsonObject());
                }
            }
        } else {
            return reply("INVALID_REQUEST", "results", new JsonArray());
        }
        JsonArray results = new JsonArray();
        for (int i = 0; i < found.size() && i < MAX_RESULTS; i++) {
            results.add(result(found.get(i)));
        }
        return reply(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /** placeid (or place_id): one seed place. */
    private Object details(Server.Call call) {
        String id = call.firstStr("placeid", "place_id");
        if (id == null || id.isEmpty()) {
            return reply("INVALID_REQUEST", null, null);
        }
        for (JsonElement e : state.places) {
            if (id.equals(Json.str(e.getAsJsonObject(), "placeId"))) {
                return reply("OK", "result", result(e.getAsJsonObject()));
            }
        }
        return reply("NOT_FOUND", null, null);
    }

    /** Every word of the text appears in the place's name or address. */
    private static boolean matches(JsonObject place, String text) {
        String haystack = (Json.str(place, "name") + " " + Json.str(place, "formattedAddress")).toLowerCase(Locale.ROOT);
        for (String word : text.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!word.isEmpty() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean inCountry(JsonObject place, String components) {
        if (components == null || !components.toLowerCase(Locale.ROOT).startsWith("country:")) {
            return true;
        }
        // Google accepts several countries joined by '|'; this reads everything after the prefix
        // as one code, so 'country:us|country:ca' matches no place.
        String wanted = components.substring(8).trim();
        for (JsonElement e : Json.arr(place, "components")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement t : Json.arr(c, "types")) {
                if (t.getAsString().equals("country")) {
                    String code = Json.str(c, "short_name") != null ? Json.str(c, "short_name") : Json.str(c, "long_name");
                    return code != null && code.equalsIgnoreCase(wanted);
                }
            }
        }
        return false;
    }

    /** input=text[&location=lat,lng&components=country:xx] → predictions, nearest first. */
    private Object autocomplete(Server.Call call) {
        String input = call.param("input");
        if (input == null || input.trim().isEmpty()) {
            return reply("INVALID_REQUEST", "predictions", new JsonArray());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.places) {
            JsonObject p = e.getAsJsonObject();
            if (matches(p, input) && inCountry(p, call.param("components"))) {
                found.add(p);
            }
        }
        // Google uses location to bias predictions, not to order them strictly by distance as
        // here.
        byDistance(latLng(call.param("location")), found);
        JsonArray predictions = new JsonArray();
        for (int i = 0; i < found.size() && i < MAX_RESULTS; i++) {
            JsonObject p = found.get(i);
            JsonObject o = new JsonObject();
            String description = Json.str(p, "formattedAddress");
            o.addProperty("description", description);
            o.addProperty("place_id", Json.str(p, "placeId"));
            JsonObject structured = new JsonObject();
            structured.addProperty("main_text", Json.str(p, "name"));
            structured.addProperty("secondary_text", description);
            o.add("structured_formatting", structured);
            JsonArray matched = new JsonArray();
            // Google gives a matched substring per matched term; here one entry covers the whole
            // trimmed input, or none when it is absent from the description.
            int at = description.toLowerCase(Locale.ROOT).indexOf(input.trim().toLowerCase(Locale.ROOT));
            if (at >= 0) {
                JsonObject m = new JsonObject();
                m.addProperty("offset", at);
                m.addProperty("length", input.trim().length());
                matched.add(m);
            }
            o.add("matched_substrings", matched);
            o.add("types", Json.arr(p, "types"));
            predictions.add(o);
        }
        return reply(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }
}
