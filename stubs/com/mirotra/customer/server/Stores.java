// Local stand-in of the app's API server: /Stores (filtered search, one store, tenant by alias,
// menu and its date, reviews, votes) and /promo/GetFiltered. Opening hours follow the app's rule:
// each period's UTC weekday and time is the store's local time of week, bounds excluded.
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Stores {

    /** Seed keys of a store that only the server reads. */
    private static final String[] SERVER_ONLY = {"menu", "menuUpdated", "taxRate", "deliveryFee"};

    private final State state;

    Stores(State state) {
        this.state = state;
    }

    void register(Server server) {
        server.api("/Stores/GetFiltered", this::search);
        server.api("/Stores/Get", call -> storeJson(state, state.store(call.required("storeId")), call.customerIfAny()));
        server.api("/Stores/GetTenant", this::tenant);
        server.api("/Stores/GetMenu", this::menu);
        server.api("/Stores/GetMenuUpdated", this::menuUpdated);
        server.api("/Stores/GetReviews", this::reviews);
        server.api("/Stores/Vote", this::vote);
        server.api("/promo/GetFiltered", this::promotions);
    }

    // ---- store JSON

    static JsonObject tenantJson(State state) {
        return state.tenant.deepCopy();
    }

    /** The Store the app reads: seed fields plus tenant, rating, promotions and the customer's points. */
    static JsonObject storeJson(State state, JsonObject store, Model.Customer customer) {
        JsonObject o = store.deepCopy();
        for (String key : SERVER_ONLY) {
            o.remove(key);
        }
        o.add("tenant", tenantJson(state));
        Float rating = rating(state, Json.str(store, "id"));
        if (rating != null) {
            o.addProperty("rating", rating);
        }
        JsonArray campaigns = new JsonArray();
        for (JsonElement e : state.promotions) {
            JsonObject promo = e.getAsJsonObject();
            if (appliesTo(promo, Json.str(store, "id"))) {
                campaigns.add(promoData(promo));
            }
        }
        o.add("promotionalCampaigns", campaigns);
        if (customer != null) {
            o.addProperty("tenantPoints", customer.points);
        }
        return o;
    }

    private static boolean appliesTo(JsonObject promo, String storeId) {
        for (JsonElement id : Json.arr(promo, "storeIds")) {
            if (id.getAsString().equals(storeId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject promoData(JsonObject promo) {
        JsonObject o = new JsonObject();
        o.addProperty("name", Json.str(promo, "name"));
        o.addProperty("description", Json.str(promo, "description"));
        o.add("imageDto", Json.obj(promo, "imageDto"));
        return o;
    }

    /** Mean of the votes (each a share of the stars, 0..1) to two decimals; the seed rating when there are none. */
    private static Float rating(State state, String storeId) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (Model.Review r : state.reviews) {
            if (r.storeId.equals(storeId)) {
                sum = sum.add(BigDecimal.valueOf(r.vote));
                n++;
            }
        }
        return n == 0 ? null : sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP).floatValue();
    }

    // ---- opening hours and zones

    static boolean isOpenAt(JsonObject store, Date when) {
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone(utcOffset(Json.integer(store, "timeZone"))));
        local.setTime(when);
        long minute = minutesOfWeek(local);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (JsonElement e : Json.arr(store, "openHours")) {
            JsonObject period = e.getAsJsonObject();
            utc.setTime(Json.date(period, "startDate"));
            long start = minutesOfWeek(utc);
            utc.setTime(Json.date(period, "endDate"));
            long end = minutesOfWeek(utc);
            if (minute > start && minute < end) {
                return true;
            }
        }
        return false;
    }

    /** The store's offset in minutes as "GMT+hh:mm", cut to whole tens of minutes like the app. */
    private static String utcOffset(Integer minutes) {
        if (minutes == null) {
            return "GMT";
        }
        int rounded = (Math.abs(minutes) / 10) * 10;
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", rounded / 60, rounded % 60);
    }

    private static long minutesOfWeek(Calendar c) {
        return c.get(Calendar.DAY_OF_WEEK) * 1440L + c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE);
    }

    static int localDayOfWeek(JsonObject store, Date when) {
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone(utcOffset(Json.integer(store, "timeZone"))));
        local.setTime(when);
        return local.get(Calendar.DAY_OF_WEEK);
    }

    static boolean hasZones(JsonObject store) {
        return Json.arr(store, "deliveryZones").size() > 0;
    }

    /** The first delivery zone holding the point, or null. */
    static JsonObject zoneAt(JsonObject store, double lat, double lng) {
        for (JsonElement z : Json.arr(store, "deliveryZones")) {
            for (JsonElement p : Json.arr(z.getAsJsonObject(), "polygons")) {
                List<double[]> ring = new ArrayList<>();
                for (JsonElement c : Json.arr(p.getAsJsonObject(), "coordinates")) {
                    ring.add(new double[]{Json.dbl(c.getAsJsonObject(), "latitude"), Json.dbl(c.getAsJsonObject(), "longitude")});
                }
                if (Geo.inside(lat, lng, ring)) {
                    return z.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static boolean serviceEnabled(JsonObject store, String orderType) {
        for (JsonElement e : Json.arr(store, "serviceTypes")) {
            JsonObject s = e.getAsJsonObject();
            if (String.valueOf(orderType).equals(Json.str(s, "orderType")) && Json.bool(s, "isEnabled")) {
                return true;
            }
        }
        return false;
    }

    // ---- search

    /** {latitude, longitude, maxDistance (m), filters, sortFilters, skip, take} → {results: [Store]}. */
    private Object search(Server.Call call) {
        JsonObject body = call.body();
        Double lat = Json.dbl(body, "latitude");
        Double lng = Json.dbl(body, "longitude");
        Double maxDistance = Json.dbl(body, "maxDistance");
        Integer skip = Json.integer(body, "skip");
        Integer take = Json.integer(body, "take");
        final List<JsonObject> found = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        for (JsonObject store : state.stores.values()) {
            JsonObject address = Json.obj(store, "address");
            Double distance = null;
            if (lat != null && lng != null && address != null && Json.dbl(address, "latitude") != null) {
                distance = Geo.distance(lat, lng, Json.dbl(address, "latitude"), Json.dbl(address, "longitude"));
            }
            if (maxDistance != null && distance != null && distance > maxDistance) {
                continue;
            }
            if (!matchesAll(store, Json.arr(body, "filters"), distance)) {
                continue;
            }
            found.add(store);
            distances.add(distance);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        Comparator<Integer> comparator = null;
        JsonArray sorts = Json.arr(body, "sortFilters");
        if (sorts.size() == 0 && lat != null && lng != null) {
            JsonObject byDistance = new JsonObject();
            byDistance.addProperty("selector", "Distance");
            sorts.add(byDistance);
        }
        for (JsonElement e : sorts) {
            JsonObject sort = e.getAsJsonObject();
            Comparator<Integer> next = sortKey(Json.str(sort, "selector"), found, distances);
            if (Json.bool(sort, "desc")) {
                next = next.reversed();
            }
            comparator = comparator == null ? next : comparator.thenComparing(next);
        }
        order.sort(comparator != null ? comparator.thenComparing(i -> Json.str(found.get(i), "name"))
                : Comparator.comparing(i -> Json.str(found.get(i), "name")));
        int from = Math.max(0, skip == null ? 0 : skip);
        int to = take == null ? order.size() : Math.min(order.size(), from + Math.max(0, take));
        JsonArray results = new JsonArray();
        Model.Customer customer = call.customerIfAny();
        for (int i = from; i < to; i++) {
            results.add(storeJson(state, found.get(order.get(i)), customer));
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return result;
    }

    private Comparator<Integer> sortKey(String selector, List<JsonObject> found, List<Double> distances) {
        String key = selector == null ? "" : selector.toLowerCase(Locale.ROOT);
        switch (key) {
            case "distance":
                return Comparator.comparing(i -> distances.get(i) == null ? Double.MAX_VALUE : distances.get(i));
            case "rating":
                return Comparator.comparing(i -> ratingOf(found.get(i)));
            case "name":
                return Comparator.comparing(i -> Json.str(found.get(i), "name").toLowerCase(Locale.ROOT));
            default:
                throw ApiError.invalid("Cannot sort stores by '" + selector + "'");
        }
    }

    private float ratingOf(JsonObject store) {
        Float r = rating(state, Json.str(store, "id"));
        if (r != null) {
            return r;
        }
        BigDecimal seed = Json.dec(store, "rating");
        return seed == null ? 0f : seed.floatValue();
    }

    /** Conditions join left to right, each by its own relation ("0" AND, "1" OR). */
    private boolean matchesAll(JsonObject store, JsonArray filters, Double distance) {
        boolean result = true;
        boolean first = true;
        for (JsonElement e : filters) {
            JsonObject condition = e.getAsJsonObject();
            boolean m = matches(store, condition, distance);
            if (first) {
                result = m;
            } else if ("1".equals(Json.str(condition, "relation"))) {
                result = result || m;
            } else {
                result = result && m;
            }
            first = false;
        }
        return result;
    }

    private boolean matches(JsonObject store, JsonObject condition, Double distance) {
        String selector = Json.str(condition, "selector");
        String op = Json.str(condition, "method");
        op = op == null ? "0" : op;
        String value = Json.str(condition, "value");
        JsonObject address = Json.obj(store, "address");
        switch (selector == null ? "" : selector.toLowerCase(Locale.ROOT)) {
            case "name":
                return compare(Json.str(store, "name"), op, value);
            case "description":
                return compare(Json.str(store, "description"), op, value);
            case "email":
                return compare(Json.str(store, "email"), op, value);
            case "phone":
                return compare(Json.str(store, "phone"), op, value);
            case "storeid":
                return compare(Json.str(store, "id"), op, value);
            case "businesstype":
                return compare(Json.str(store, "type"), op, value);
            case "rating":
                return compare(String.valueOf(ratingOf(store)), op, value);
            case "timezone":
                return compare(Json.str(store, "timeZone"), op, value);
            case "minaveragereceipt":
            case "maxaveragereceipt":
                return compare(Json.str(store, selector.substring(0, 1).toLowerCase(Locale.ROOT) + selector.substring(1)), op, value);
            case "isdeliveryroundtheclock":
                return compare(String.valueOf(Json.bool(store, "isDeliveryRoundTheClock")), op, value);
            case "currency":
                return compare(Json.str(state.tenant, "currency"), op, value);
            case "tenantid":
                return compare(Json.str(state.tenant, "tenantId"), op, value);
            case "tenantalias":
                for (String alias : state.tenantAliases) {
                    if (compare(alias, op, value)) {
                        return true;
                    }
                }
                return false;
            case "country":
                return compare(Json.str(address, "country"), op, value);
            case "city":
                return compare(Json.str(address, "city"), op, value);
            case "street":
                return compare(Json.str(address, "street"), op, value);
            case "zipcode":
                return compare(Json.str(address, "zip"), op, value);
            case "distance":
                return distance != null && compare(String.valueOf(distance), op, value);
            case "servicetype":
                for (JsonElement e : Json.arr(store, "serviceTypes")) {
                    JsonObject s = e.getAsJsonObject();
                    if (Json.bool(s, "isEnabled") && compare(Json.str(s, "orderType"), op, value)) {
                        return true;
                    }
                }
                return false;
            case "openingdate": {
                Date when = Json.parseDate(value);
                if (when == null) {
                    throw ApiError.invalid("OpeningDate needs a date value");
                }
                boolean open = isOpenAt(store, when);
                return "3".equals(op) ? !open : open;
            }
            case "polyline": {
                if (value == null || value.isEmpty()) {
                    throw ApiError.invalid("Polyline needs an encoded path");
                }
                List<double[]> ring = Geo.decodePolyline(value);
                return address != null && Json.dbl(address, "latitude") != null
                        && Geo.inside(Json.dbl(address, "latitude"), Json.dbl(address, "longitude"), ring);
            }
            default:
                throw ApiError.invalid("Unknown filter selector '" + selector + "'");
        }
    }

    /** One condition operator (the app's ConditionOperator codes "0".."13"). */
    static boolean compare(String actual, String op, String value) {
        String a = actual == null ? "" : actual.toLowerCase(Locale.ROOT);
        String v = value == null ? "" : value.toLowerCase(Locale.ROOT);
        switch (op) {
            case "0":
                return numeric(a, v) != null ? numeric(a, v) == 0 : a.equals(v);
            case "1":
                return a.contains(v);
            case "2":
                return !a.isEmpty();
            case "3":
                return a.isEmpty();
            case "4":
                return order(a, v) > 0;
            case "5":
                return order(a, v) >= 0;
            case "6":
                return order(a, v) < 0;
            case "7":
                return order(a, v) <= 0;
            case "8":
            case "13": {
                boolean in = false;
                for (String item : v.split(",")) {
                    in |= item.trim().equals(a);
                }
                return "8".equals(op) == in;
            }
            case "9":
            case "10": {
                Date x = Json.parseDate(actual);
                Date y = Json.parseDate(value);
                if (x == null || y == null) {
                    return false;
                }
                Calendar cx = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                Calendar cy = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cx.setTime(x);
                cy.setTime(y);
                int field = "9".equals(op) ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
                return cx.get(field) == cy.get(field);
            }
            case "11":
                return a.startsWith(v);
            case "12":
                return a.endsWith(v);
            default:
                throw ApiError.invalid("Unknown condition method '" + op + "'");
        }
    }

    private static Integer numeric(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int order(String a, String b) {
        Integer n = numeric(a, b);
        return n != null ? n : a.compareTo(b);
    }

    // ---- tenant, menu, reviews, promotions

    /** ?alias=...; the TenantAlias header when no alias is given. */
    private Object tenant(Server.Call call) {
        String alias = call.param("alias");
        if (alias == null) {
            alias = call.header("TenantAlias");
        }
        for (String known : state.tenantAliases) {
            if (known.equalsIgnoreCase(alias == null ? "" : alias.trim())) {
                return tenantJson(state);
            }
        }
        throw ApiError.notFound(ApiError.Code.TENANT_NOT_FOUND, "No tenant with alias " + alias);
    }

    /** ?storeId&targetDateTime: the categories served on that date (store-local weekday). */
    private Object menu(Server.Call call) {
        JsonObject store = state.store(call.required("storeId"));
        String target = call.param("targetDateTime");
        Date when = target == null || target.isEmpty() ? new Date() : Json.parseDate(target);
        if (when == null) {
            throw ApiError.invalid("'targetDateTime' is not a date");
        }
        int weekday = localDayOfWeek(store, when);
        JsonArray results = new JsonArray();
        for (JsonElement e : Json.arr(store, "menu")) {
            JsonObject category = e.getAsJsonObject();
            JsonArray days = Json.arr(category, "availableWeekdays");
            boolean served = days.size() == 0;
            for (JsonElement d : days) {
                served |= d.getAsInt() == weekday;
            }
            if (served) {
                JsonObject copy = category.deepCopy();
                copy.remove("availableWeekdays");
                results.add(copy);
            }
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return result;
    }

    private Object menuUpdated(Server.Call call) {
        JsonObject store = state.store(call.required("storeId"));
        JsonObject result = new JsonObject();
        result.add("value", store.get("menuUpdated"));
        return result;
    }

    /** ?storeId plus {skip, take, sortFilters} in the body → {results: [Review]}. */
    private Object reviews(Server.Call call) {
        final String storeId = Json.str(state.store(call.required("storeId")), "id");
        JsonObject body = call.body();
        List<Model.Review> list = new ArrayList<>();
        for (Model.Review r : state.reviews) {
            if (r.storeId.equals(storeId)) {
                list.add(r);
            }
        }
        Comparator<Model.Review> comparator = Comparator.comparing(r -> r.created);
        comparator = comparator.reversed();
        JsonArray sorts = Json.arr(body, "sortFilters");
        if (sorts.size() > 0) {
            JsonObject sort = sorts.get(0).getAsJsonObject();
            String selector = String.valueOf(Json.str(sort, "selector")).toLowerCase(Locale.ROOT);
            if (selector.equals("vote") || selector.equals("rating")) {
                comparator = Comparator.comparing(r -> r.vote);
            } else if (selector.equals("created")) {
                comparator = Comparator.comparing(r -> r.created);
            } else {
                throw ApiError.invalid("Cannot sort reviews by '" + selector + "'");
            }
            if (Json.bool(sort, "desc")) {
                comparator = comparator.reversed();
            }
        }
        list.sort(comparator);
        Integer skip = Json.integer(body, "skip");
        Integer take = Json.integer(body, "take");
        int from = Math.max(0, skip == null ? 0 : skip);
        int to = Math.min(list.size(), from + (take == null ? 20 : Math.max(0, take)));
        JsonArray results = new JsonArray();
        for (int i = from; i < to; i++) {
            Model.Review r = list.get(i);
            JsonObject o = new JsonObject();
            o.add("customer", r.customer);
            o.addProperty("vote", r.vote);
            o.addProperty("title", r.title);
            o.addProperty("message", r.message);
            o.addProperty("created", Json.formatDate(r.created));
            results.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return result;
    }

    /** ?storeId plus {vote (share of the stars, 0..1], title, message}: the customer's review, replacing an earlier one. */
    private Object vote(Server.Call call) {
        Model.Customer customer = call.customer();
        String storeId = Json.str(state.store(call.required("storeId")), "id");
        BigDecimal vote = Json.dec(call.body(), "vote");
        if (vote == null || vote.signum() <= 0 || vote.compareTo(BigDecimal.ONE) > 0) {
            throw ApiError.invalid("'vote' must be a share of the stars, above 0 and up to 1");
        }
        for (int i = state.reviews.size() - 1; i >= 0; i--) {
            Model.Review r = state.reviews.get(i);
            if (r.storeId.equals(storeId) && customer.customerId.equals(r.customerId)) {
                state.reviews.remove(i);
            }
        }
        Model.Review review = new Model.Review();
        review.storeId = storeId;
        review.customerId = customer.customerId;
        review.customer = customer.publicDto();
        review.vote = vote.floatValue();
        review.title = Json.str(call.body(), "title");
        review.message = Json.str(call.body(), "message");
        review.created = new Date();
        state.reviews.add(review);
        JsonObject result = new JsonObject();
        result.addProperty("rating", rating(state, storeId));
        return result;
    }

    /** No body, or {skip, take} → {results: [{name, description, imageDto, tenant}]}. */
    private Object promotions(Server.Call call) {
        JsonObject body = call.body();
        Integer skip = Json.integer(body, "skip");
        Integer take = Json.integer(body, "take");
        int from = Math.max(0, skip == null ? 0 : skip);
        int to = Math.min(state.promotions.size(), take == null ? state.promotions.size() : from + Math.max(0, take));
        JsonArray results = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject promo = promoData(state.promotions.get(i).getAsJsonObject());
            promo.add("tenant", tenantJson(state));
            results.add(promo);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return result;
    }
}
