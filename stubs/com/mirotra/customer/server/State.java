// Local stand-in of the app's API server: everything it knows, kept in memory. It is filled once
// from the seed file (seed.json beside these sources) and changed only by the calls it answers.
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    final JsonObject settings;
    final JsonObject tenant;
    final List<String> tenantAliases = new ArrayList<>();
    final JsonObject processors;
    final JsonArray feedbackSubjects;
    final JsonArray promotions;
    final JsonArray places;
    final JsonArray seedOrders;
    final Map<String, JsonObject> stores = new LinkedHashMap<>();
    final Map<String, Model.Customer> customers = new LinkedHashMap<>();
    final Map<String, Model.Token> tokens = new HashMap<>();
    final Map<String, Model.Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, String> oneTimePasswords = new HashMap<>();
    final Map<String, Model.Order> orders = new LinkedHashMap<>();
    final List<Model.Review> reviews = new ArrayList<>();
    final Map<String, Model.Binding> bindings = new LinkedHashMap<>();
    final Map<String, Model.Attempt> attempts = new LinkedHashMap<>();
    final Map<String, Integer> approvals = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Set<String> knownImages = new HashSet<>();
    final SecureRandom random = new SecureRandom();
    long nextOrderNumber;
    String baseUrl;

    State(JsonObject seed) {
        settings = Json.obj(seed, "settings") != null ? Json.obj(seed, "settings") : new JsonObject();
        tenant = Json.obj(seed, "tenant");
        if (tenant == null) {
            throw new IllegalArgumentException("The seed has no tenant");
        }
        for (JsonElement alias : Json.arr(seed, "tenantAliases")) {
            tenantAliases.add(alias.getAsString());
        }
        processors = Json.obj(seed, "paymentProcessors") != null ? Json.obj(seed, "paymentProcessors") : new JsonObject();
        feedbackSubjects = Json.arr(seed, "feedbackSubjects");
        promotions = Json.arr(seed, "promotions");
        places = Json.arr(seed, "places");
        seedOrders = Json.arr(seed, "orders");
        nextOrderNumber = setting("firstOrderNumber", 1001);
        for (JsonElement e : Json.arr(seed, "stores")) {
            JsonObject store = e.getAsJsonObject();
            for (JsonElement category : Json.arr(store, "menu")) {
                for (JsonElement item : Json.arr(category.getAsJsonObject(), "menuItems")) {
                    normalizeItem(item.getAsJsonObject(), Json.str(category.getAsJsonObject(), "id"));
                }
            }
            stores.put(Json.str(store, "id"), store);
        }
        collectImageIds(seed);
        for (JsonElement e : Json.arr(seed, "customers")) {
            Model.Customer c = Json.GSON.fromJson(e, Model.Customer.class);
            if (c.contacts == null) {
                c.contacts = new ArrayList<>();
            }
            if (c.addresses == null) {
                c.addresses = new ArrayList<>();
            }
            if (c.externalIds == null) {
                c.externalIds = new ArrayList<>();
            }
            customers.put(c.customerId, c);
        }
        for (JsonElement e : Json.arr(seed, "reviews")) {
            JsonObject r = e.getAsJsonObject();
            Model.Review review = new Model.Review();
            review.storeId = Json.str(r, "storeId");
            review.customer = Json.obj(r, "customer");
            review.customerId = Json.str(review.customer, "customerId");
            review.vote = Json.dec(r, "vote").floatValue();
            review.title = Json.str(r, "title");
            review.message = Json.str(r, "message");
            review.created = Json.date(r, "created");
            reviews.add(review);
        }
    }

    long setting(String name, long fallback) {
        BigDecimal value = Json.dec(settings, name);
        return value == null ? fallback : value.longValue();
    }

    String newId(String prefix) {
        return prefix + "-" + Long.toString(Math.abs(random.nextLong()), 36);
    }

    String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    // ---- codes sent to contacts (SMS or e-mail)

    String sendCode(String purpose, String normalizedContact) {
        int length = (int) setting("codeLength", 4);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        long ttl = setting("codeSeconds", 600) * 1000L;
        codes.put(purpose + ":" + normalizedContact, new Model.Code(code.toString(), System.currentTimeMillis() + ttl));
        lastCodes.put(normalizedContact, code.toString());
        System.out.println("[api stand-in] code " + code + " sent to " + normalizedContact + " (" + purpose + ")");
        return code.toString();
    }

    /** Checks and uses up a code. */
    boolean checkCode(String purpose, String normalizedContact, String code) {
        Model.Code sent = codes.get(purpose + ":" + normalizedContact);
        if (sent == null || code == null || sent.expiresAt < System.currentTimeMillis() || !sent.code.equals(code.trim())) {
            return false;
        }
        codes.remove(purpose + ":" + normalizedContact);
        return true;
    }

    // ---- customers and tokens

    /** The customer holding this contact value, whatever its type. */
    Model.Customer findByContact(String normalizedContact, boolean loginOnly) {
        for (Model.Customer c : customers.values()) {
            Model.Contact contact = c.findContact(normalizedContact);
            if (contact != null && (!loginOnly || contact.login())) {
                return c;
            }
        }
        return null;
    }

    Model.Customer findByExternalId(String externalId) {
        for (Model.Customer c : customers.values()) {
            if (c.externalIds.contains(externalId)) {
                return c;
            }
        }
        return null;
    }

    /** Issues an access and a refresh token; the result carries them flat and under "token". */
    JsonObject issueTokens(Model.Customer customer) {
        long now = System.currentTimeMillis();
        Model.Token access = new Model.Token(newSecret(), customer.customerId, now + setting("accessTokenSeconds", 1800) * 1000L, false);
        Model.Token refresh = new Model.Token(newSecret(), customer.customerId, now + setting("refreshTokenSeconds", 2592000) * 1000L, true);
        access.pair = refresh.value;
        refresh.pair = access.value;
        tokens.put(access.value, access);
        tokens.put(refresh.value, refresh);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", access.value);
        token.addProperty("accessTokenExpiry", Json.formatDate(new Date(access.expiresAt)));
        token.addProperty("refreshToken", refresh.value);
        token.addProperty("refreshTokenExpiry", Json.formatDate(new Date(refresh.expiresAt)));
        JsonObject result = token.deepCopy();
        result.addProperty("customerId", customer.customerId);
        result.add("token", token);
        return result;
    }

    /** The customer of a live token of the given kind, or null. */
    Model.Customer tokenOwner(String value, boolean refresh) {
        Model.Token token = value == null ? null : tokens.get(value);
        if (token == null || token.refresh != refresh || token.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return customers.get(token.customerId);
    }

    void revoke(String value) {
        Model.Token token = value == null ? null : tokens.remove(value);
        if (token != null && token.pair != null) {
            tokens.remove(token.pair);
        }
    }

    void expireAccessTokens() {
        Iterator<Map.Entry<String, Model.Token>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (!it.next().getValue().refresh) {
                it.remove();
            }
        }
    }

    // ---- stores

    JsonObject store(String storeId) {
        JsonObject store = storeId == null ? null : stores.get(storeId);
        if (store == null) {
            throw ApiError.notFound(ApiError.Code.STORE_NOT_FOUND, "Store " + storeId + " not found");
        }
        return store;
    }

    /** The processor settings for a tender id; kind "webForm", "binding" or "none". */
    JsonObject processor(String type) {
        JsonObject config = type == null ? null : Json.obj(processors, type);
        return config != null ? config : new JsonObject();
    }

    private static void normalizeItem(JsonObject item, String categoryId) {
        if (!item.has("categoryId")) {
            item.addProperty("categoryId", categoryId);
        }
        if (!item.has("priceWithPromo")) {
            item.add("priceWithPromo", item.get("price"));
        }
        if (!item.has("quantity")) {
            item.addProperty("quantity", 1);
        }
        if (!item.has("weightable")) {
            item.addProperty("weightable", false);
        }
        if (!item.has("images")) {
            JsonArray images = new JsonArray();
            if (item.has("image")) {
                images.add(item.get("image"));
            }
            item.add("images", images);
        }
        if (!item.has("modifierGroups")) {
            item.add("modifierGroups", new JsonArray());
        }
        for (JsonElement group : Json.arr(item, "modifierGroups")) {
            JsonObject g = group.getAsJsonObject();
            if (!g.has("children")) {
                g.add("children", new JsonArray());
            }
            for (JsonElement m : Json.arr(g, "children")) {
                JsonObject modifier = m.getAsJsonObject();
                if (!modifier.has("parentId")) {
                    modifier.addProperty("parentId", Json.str(g, "modifierGroupId"));
                }
                if (!modifier.has("quantity")) {
                    modifier.addProperty("quantity", 0);
                }
            }
        }
        if (!item.has("relatedModifiers")) {
            item.add("relatedModifiers", new JsonArray());
        }
        normalizeRelated(Json.arr(item, "relatedModifiers"), Json.str(item, "menuItemId"), null);
    }

    private static void normalizeRelated(JsonArray modifiers, String menuItemId, String parentId) {
        for (JsonElement e : modifiers) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("menuItemId")) {
                m.addProperty("menuItemId", menuItemId);
            }
            if (parentId != null && !m.has("parentId")) {
                m.addProperty("parentId", parentId);
            }
            if (!m.has("children")) {
                m.add("children", new JsonArray());
            }
            if (!m.has("noChoice")) {
                m.addProperty("noChoice", false);
            }
            if (!m.has("isRequired")) {
                m.addProperty("isRequired", false);
            }
            if (!m.has("quantity")) {
                m.addProperty("quantity", Json.bool(m, "selected") ? 1 : 0);
            }
            if (!m.has("selected")) {
                m.addProperty("selected", false);
            }
            normalizeRelated(Json.arr(m, "children"), menuItemId, Json.str(m, "relatedModifierId"));
        }
    }

    private void collectImageIds(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals("imageId") && entry.getValue().isJsonPrimitive()) {
                    knownImages.add(entry.getValue().getAsString());
                } else {
                    collectImageIds(entry.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                collectImageIds(child);
            }
        }
    }
}
