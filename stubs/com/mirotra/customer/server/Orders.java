// Local stand-in of the app's API server: /Orders (create or update a cart order, points,
// checkout, cancel, feedback) and the order shapes the app reads (OrderResponse, OrderDto,
// OrderDetails). Totals come from the store's menu: a line's price is the promo price (times the
// weight for weighed items) plus its modifiers; delivery fee, points (1 point = 1 currency unit,
// up to each item's pointsQuota share), taxes (store taxRate) and tips make up the amount.
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Orders {

    private final State state;

    Orders(State state) {
        this.state = state;
    }

    void register(Server server) {
        server.api("/Orders/CreateOrUpdate", this::createOrUpdate);
        server.api("/Orders/ApplyPoints", this::applyPoints);
        server.api("/Orders/Checkout", this::checkout);
        server.api("/Orders/CancelOrder", this::cancel);
        server.api("/Orders/GetAllFeedbackSubjects", this::feedbackSubjects);
        server.api("/Orders/LeaveFeedback", this::leaveFeedback);
    }

    // ---- menu lookups

    static JsonObject findItem(JsonObject store, String menuItemId) {
        for (JsonElement c : Json.arr(store, "menu")) {
            for (JsonElement i : Json.arr(c.getAsJsonObject(), "menuItems")) {
                if (String.valueOf(menuItemId).equals(Json.str(i.getAsJsonObject(), "menuItemId"))) {
                    return i.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject findRelated(JsonArray modifiers, String id) {
        for (JsonElement e : modifiers) {
            JsonObject m = e.getAsJsonObject();
            if (String.valueOf(id).equals(Json.str(m, "relatedModifierId"))) {
                return m;
            }
            JsonObject child = findRelated(Json.arr(m, "children"), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static JsonObject findCommon(JsonObject item, String id) {
        for (JsonElement g : Json.arr(item, "modifierGroups")) {
            for (JsonElement m : Json.arr(g.getAsJsonObject(), "children")) {
                if (String.valueOf(id).equals(Json.str(m.getAsJsonObject(), "modifierId"))) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- pricing

    /** Fills a line's names and prices from the menu; unknown items or modifiers are errors. */
    static void price(JsonObject store, Model.Line line) {
        JsonObject item = findItem(store, line.menuItemId);
        if (item == null) {
            throw ApiError.notFound(ApiError.Code.MENU_ITEM_NOT_FOUND, "The menu has no item " + line.menuItemId);
        }
        if (line.quantity <= 0) {
            throw ApiError.invalid("The quantity of " + Json.str(item, "name") + " must be positive");
        }
        BigDecimal factor = BigDecimal.ONE;
        if (Json.bool(item, "weightable")) {
            if (line.weight == null || line.weight.signum() <= 0) {
                throw ApiError.invalid(Json.str(item, "name") + " is sold by weight: send its weight");
            }
            factor = line.weight;
        } else {
            line.weight = null;
        }
        BigDecimal modifiers = BigDecimal.ZERO;
        List<String> description = new ArrayList<>();
        line.relatedInfo = new JsonArray();
        line.commonInfo = new JsonArray();
        for (JsonElement e : line.relatedModifiers) {
            JsonObject chosen = e.getAsJsonObject();
            JsonObject m = findRelated(Json.arr(item, "relatedModifiers"), Json.str(chosen, "modifierId"));
            if (m == null) {
                throw ApiError.notFound(ApiError.Code.MODIFIER_NOT_FOUND, Json.str(item, "name") + " has no option " + Json.str(chosen, "modifierId"));
            }
            int qty = quantityOf(chosen, Json.integer(m, "maxQuantity"), Json.str(m, "name"));
            BigDecimal price = Json.dec(m, "price") == null ? BigDecimal.ZERO : Json.dec(m, "price");
            modifiers = modifiers.add(price.multiply(BigDecimal.valueOf(qty)));
            JsonObject info = new JsonObject();
            info.addProperty("name", Json.str(m, "name"));
            info.addProperty("qty", qty);
            info.addProperty("price", Json.money(price));
            line.relatedInfo.add(info);
            description.add(qty > 1 ? Json.str(m, "name") + " x " + qty : Json.str(m, "name"));
        }
        for (JsonElement e : line.commonModifiers) {
            JsonObject chosen = e.getAsJsonObject();
            JsonObject m = findCommon(item, Json.str(chosen, "modifierId"));
            if (m == null) {
                throw ApiError.notFound(ApiError.Code.MODIFIER_NOT_FOUND, Json.str(item, "name") + " has no modifier " + Json.str(chosen, "modifierId"));
            }
            int qty = quantityOf(chosen, Json.integer(m, "maxNumberSelections"), Json.str(m, "name"));
            BigDecimal price = Json.dec(m, "price") == null ? BigDecimal.ZERO : Json.dec(m, "price");
            modifiers = modifiers.add(price.multiply(BigDecimal.valueOf(qty)));
            JsonObject info = new JsonObject();
            info.addProperty("name", Json.str(m, "name"));
            info.addProperty("price", Json.money(price));
            info.addProperty("qty", qty);
            line.commonInfo.add(info);
            description.add(qty > 1 ? Json.str(m, "name") + " x " + qty : Json.str(m, "name"));
        }
        line.name = Json.str(item, "name");
        line.description = description.isEmpty() ? null : String.join("\n", description);
        line.image = item.get("image");
        line.uom = Json.str(item, "uom");
        line.pointsQuota = Json.dec(item, "pointsQuota");
        line.modifiersAvailable = Json.arr(item, "relatedModifiers").size() > 0 || hasCommon(item);
        line.basePrice = Json.money(Json.dec(item, "price").multiply(factor));
        line.price = Json.money(Json.dec(item, "priceWithPromo").multiply(factor).add(modifiers));
        line.totalPrice = Json.money(line.price.multiply(BigDecimal.valueOf(line.quantity)));
    }

    private static boolean hasCommon(JsonObject item) {
        for (JsonElement g : Json.arr(item, "modifierGroups")) {
            if (Json.arr(g.getAsJsonObject(), "children").size() > 0) {
                return true;
            }
        }
        return false;
    }

    private static int quantityOf(JsonObject chosen, Integer max, String name) {
        Integer qty = Json.integer(chosen, "quantity");
        int q = qty == null ? 1 : qty;
        if (q <= 0 || (max != null && max > 0 && q > max)) {
            throw ApiError.invalid("The quantity of " + name + " must be from 1 to " + (max == null ? "any" : max));
        }
        return q;
    }

    /** Recomputes every total of the order. */
    void recompute(Model.Order order) {
        JsonObject store = state.store(order.storeId);
        BigDecimal sub = BigDecimal.ZERO;
        BigDecimal pointsBase = BigDecimal.ZERO;
        for (Model.Line line : order.lines) {
            price(store, line);
            sub = sub.add(line.totalPrice);
            if (line.pointsQuota != null) {
                pointsBase = pointsBase.add(line.totalPrice.multiply(line.pointsQuota));
            }
        }
        order.subTotalWithoutDelivery = Json.money(sub);
        BigDecimal fee = BigDecimal.ZERO;
        if ("4".equals(order.orderType) && sub.signum() > 0) {
            fee = Json.dec(store, "deliveryFee") == null ? BigDecimal.ZERO : Json.dec(store, "deliveryFee");
            BigDecimal freeFrom = minimum(store, order.deliveryAddress, "minimumSumForFreeDelivery");
            if (freeFrom != null && sub.compareTo(freeFrom) >= 0) {
                fee = BigDecimal.ZERO;
            }
        }
        order.deliveryFee = Json.money(fee);
        order.subTotal = Json.money(sub.add(fee));
        if (order.draft()) {
            Model.Customer customer = order.customerId == null ? null : state.customers.get(order.customerId);
            int available = customer == null ? 0 : customer.points;
            order.maxPointsUsable = Math.min(available, pointsBase.setScale(0, RoundingMode.FLOOR).intValue());
            order.pointsSpent = Math.min(order.pointsSpent, order.maxPointsUsable);
        }
        order.totalDiscounts = Json.money(BigDecimal.valueOf(order.pointsSpent));
        BigDecimal taxable = order.subTotal.subtract(order.totalDiscounts);
        BigDecimal rate = Json.dec(store, "taxRate") == null ? BigDecimal.ZERO : Json.dec(store, "taxRate");
        order.totalTaxes = Json.money(taxable.multiply(rate));
        order.amount = Json.money(taxable.add(order.totalTaxes).add(order.tips));
    }

    /** A delivery minimum from the address's zone, else from the store. */
    static BigDecimal minimum(JsonObject store, Model.Address address, String key) {
        if (address != null && address.latitude != null && address.longitude != null) {
            JsonObject zone = Stores.zoneAt(store, address.latitude, address.longitude);
            if (zone != null && Json.dec(zone, key) != null) {
                return Json.dec(zone, key);
            }
        }
        return Json.dec(store, key);
    }

    // ---- endpoints

    /** The order when the caller may use it: its customer, or anyone holding the id of a guest cart. */
    Model.Order owned(Model.Customer customer, String orderId) {
        Model.Order order = orderId == null ? null : state.orders.get(orderId);
        if (order == null || (order.customerId != null && (customer == null || !customer.customerId.equals(order.customerId)))) {
            throw ApiError.notFound(ApiError.Code.ORDER_NOT_FOUND, "No order " + orderId);
        }
        return order;
    }

    /**
     * OrderCreateBody {orderId, storeId, orderType, deliveryTime, note, deliveryAddressId, tableId,
     * partySize, changeFrom, orderItems}; SESSIONID stands for a missing orderId. Result: OrderResponse.
     */
    private Object createOrUpdate(Server.Call call) {
        Model.Customer customer = call.customerIfAny();
        JsonObject body = call.body();
        String orderId = Json.str(body, "orderId");
        if (orderId == null) {
            orderId = call.header("SESSIONID");
        }
        JsonObject store = state.store(Json.str(body, "storeId"));
        String storeId = Json.str(store, "id");
        Model.Order existing = orderId == null ? null : state.orders.get(orderId);
        if (existing != null) {
            owned(customer, orderId);
            if (!existing.draft()) {
                throw ApiError.conflict(ApiError.Code.ORDER_NOT_EDITABLE, "The order is already placed");
            }
            if (!existing.storeId.equals(storeId)) {
                throw ApiError.invalid("The order belongs to another store");
            }
        }
        Model.Order order = new Model.Order();
        order.orderId = orderId != null ? orderId : state.newId("o");
        order.storeId = storeId;
        order.sessionId = call.header("SESSIONID");
        order.customerId = customer != null ? customer.customerId : existing != null ? existing.customerId : null;
        order.pointsSpent = existing != null ? existing.pointsSpent : 0;
        order.orderType = Json.str(body, "orderType");
        if (order.orderType != null && !Stores.serviceEnabled(store, order.orderType)) {
            throw ApiError.bad(ApiError.Code.ORDER_TYPE_NOT_SUPPORTED, "The store does not take this order type");
        }
        order.deliveryTime = Json.date(body, "deliveryTime");
        if (order.deliveryTime != null && order.deliveryTime.getTime() < System.currentTimeMillis() - 5 * 60000L) {
            throw ApiError.invalid("The delivery time is in the past");
        }
        order.note = Json.str(body, "note");
        order.tableId = Json.str(body, "tableId");
        if (order.tableId != null && table(store, order.tableId) == null) {
            throw ApiError.notFound(ApiError.Code.TABLE_NOT_FOUND, "The store has no table " + order.tableId);
        }
        order.partySize = Json.integer(body, "partySize");
        if (order.partySize != null && order.partySize < 1) {
            throw ApiError.invalid("The party size must be at least 1");
        }
        order.changeFrom = Json.dec(body, "changeFrom");
        order.deliveryAddressId = Json.str(body, "deliveryAddressId");
        if (order.deliveryAddressId != null) {
            Model.Customer owner = order.customerId == null ? null : state.customers.get(order.customerId);
            order.deliveryAddress = owner == null ? null : owner.findAddress(order.deliveryAddressId);
            if (order.deliveryAddress == null) {
                throw ApiError.notFound(ApiError.Code.ADDRESS_NOT_FOUND, "No address " + order.deliveryAddressId);
            }
            if ("4".equals(order.orderType) && Stores.hasZones(store)
                    && Stores.zoneAt(store, order.deliveryAddress.latitude, order.deliveryAddress.longitude) == null) {
                throw ApiError.bad(ApiError.Code.ADDRESS_NOT_IN_DELIVERY_ZONE, "The address is outside the delivery zones");
            }
        }
        for (JsonElement e : Json.arr(body, "orderItems")) {
            JsonObject i = e.getAsJsonObject();
            Model.Line line = new Model.Line();
            line.orderItemId = Json.str(i, "orderItemId") != null ? Json.str(i, "orderItemId") : state.newId("oi");
            line.menuItemId = Json.str(i, "menuItemId");
            Integer quantity = Json.integer(i, "quantity");
            line.quantity = quantity == null ? 1 : quantity;
            line.weight = Json.dec(i, "weight");
            line.commonModifiers = Json.arr(i, "commonModifiers");
            line.relatedModifiers = Json.arr(i, "relatedModifiers");
            order.lines.add(line);
        }
        if (existing != null) {
            order.dateCreated = existing.dateCreated;
        }
        recompute(order);
        state.orders.put(order.orderId, order);
        return orderResponse(order);
    }

    static JsonObject table(JsonObject store, String tableId) {
        for (JsonElement t : Json.arr(store, "floorTables")) {
            if (tableId.equals(Json.str(t.getAsJsonObject(), "tableId"))) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * ?orderId&points: points to spend on a cart order, up to maxPointsUsableForOrder; a placed
     * order that is neither paid nor under way yet takes them too, within the limit it was placed
     * with and the customer's balance.
     */
    private Object applyPoints(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Order order = owned(customer, call.required("orderId"));
        int points = Json.decimal(call.required("points"), "points").intValue();
        if (!order.draft()) {
            boolean open = "1".equals(order.orderStatus) || "2".equals(order.orderStatus) || "3".equals(order.orderStatus);
            if (!open || order.paid()) {
                throw ApiError.conflict(ApiError.Code.ORDER_NOT_EDITABLE, "The order can no longer take points");
            }
            if (points < 0 || points > Math.min(order.maxPointsUsable, customer.points + order.pointsSpent)) {
                throw ApiError.bad(ApiError.Code.NOT_ENOUGH_POINTS, "At most " + order.maxPointsUsable + " points can be used");
            }
            customer.points -= points - order.pointsSpent;
            order.pointsSpent = points;
            recompute(order);
            return orderResponse(order);
        }
        order.customerId = customer.customerId;
        recompute(order);
        if (points < 0 || points > order.maxPointsUsable) {
            throw ApiError.bad(ApiError.Code.NOT_ENOUGH_POINTS, "At most " + order.maxPointsUsable + " points can be used");
        }
        order.pointsSpent = points;
        recompute(order);
        return orderResponse(order);
    }

    /** ?orderId: places the cart order after the checks a real store makes. */
    private Object checkout(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Order order = owned(customer, call.required("orderId"));
        if (!order.draft()) {
            throw ApiError.conflict(ApiError.Code.ORDER_NOT_EDITABLE, "The order is already placed");
        }
        order.customerId = customer.customerId;
        JsonObject store = state.store(order.storeId);
        if (order.lines.isEmpty()) {
            throw ApiError.bad(ApiError.Code.ORDER_EMPTY, "The order has no items");
        }
        if (order.orderType == null || !Stores.serviceEnabled(store, order.orderType)) {
            throw ApiError.bad(ApiError.Code.ORDER_TYPE_NOT_SUPPORTED, "Choose an order type the store takes");
        }
        if (!customer.hasConfirmedPhone()) {
            throw ApiError.bad(ApiError.Code.CONTACT_NOT_VERIFIED, "Confirm your phone number to place orders");
        }
        Date when = order.deliveryTime != null ? order.deliveryTime : new Date();
        boolean roundTheClock = "4".equals(order.orderType) && Json.bool(store, "isDeliveryRoundTheClock");
        if (!roundTheClock && !Stores.isOpenAt(store, when)) {
            throw ApiError.bad(ApiError.Code.STORE_CLOSED, "The store is closed at that time");
        }
        recompute(order);
        if ("4".equals(order.orderType)) {
            if (order.deliveryAddress == null) {
                throw ApiError.bad(ApiError.Code.DELIVERY_ADDRESS_REQUIRED, "Choose a delivery address");
            }
            if (Stores.hasZones(store) && Stores.zoneAt(store, order.deliveryAddress.latitude, order.deliveryAddress.longitude) == null) {
                throw ApiError.bad(ApiError.Code.ADDRESS_NOT_IN_DELIVERY_ZONE, "The address is outside the delivery zones");
            }
            BigDecimal min = minimum(store, order.deliveryAddress, "minimumSumForDelivery");
            if (min != null && order.subTotalWithoutDelivery.compareTo(min) < 0) {
                throw ApiError.bad(ApiError.Code.MINIMUM_SUM_FOR_DELIVERY, "Delivery starts from " + min);
            }
        }
        if ("1".equals(order.orderType)) {
            if (Json.arr(store, "floorTables").size() > 0 && order.tableId == null) {
                throw ApiError.bad(ApiError.Code.TABLE_REQUIRED, "Choose a table");
            }
            if (Json.bool(store, "partySizeEnabled") && order.partySize == null) {
                throw ApiError.bad(ApiError.Code.PARTY_SIZE_REQUIRED, "Tell the party size");
            }
        }
        if (order.pointsSpent > customer.points) {
            throw ApiError.bad(ApiError.Code.NOT_ENOUGH_POINTS, "Not enough points");
        }
        BigDecimal percent = BigDecimal.valueOf(state.setting("pointsPercent", 5));
        order.pointsEarned = order.amount.subtract(order.tips).multiply(percent).divide(BigDecimal.valueOf(100), 0, RoundingMode.FLOOR).intValue();
        customer.points += order.pointsEarned - order.pointsSpent;
        order.orderStatus = "1";
        order.number = state.nextOrderNumber++;
        order.dateCreated = new Date();
        addHistory(order, null);
        return orderDto(order);
    }

    /** ?orderId: a cart order is dropped; a placed, unpaid, not yet confirmed order is cancelled. */
    private Object cancel(Server.Call call) {
        Model.Customer customer = call.customerIfAny();
        Model.Order order = owned(customer, call.required("orderId"));
        if (order.draft()) {
            state.orders.remove(order.orderId);
            return new JsonObject();
        }
        boolean cancelable = "1".equals(order.orderStatus) || "2".equals(order.orderStatus) || "3".equals(order.orderStatus);
        if (!cancelable || order.paid()) {
            throw ApiError.conflict(ApiError.Code.ORDER_NOT_CANCELABLE, "The order can no longer be cancelled");
        }
        Model.Customer owner = state.customers.get(order.customerId);
        if (owner != null) {
            owner.points += order.pointsSpent - order.pointsEarned;
        }
        order.pointsEarned = 0;
        order.orderStatus = "10";
        addHistory(order, "Cancelled by the customer");
        return new JsonObject();
    }

    /** ?storeId → {results: [{subjectId, name}]}. */
    private Object feedbackSubjects(Server.Call call) {
        state.store(call.required("storeId"));
        JsonObject result = new JsonObject();
        result.add("results", state.feedbackSubjects.deepCopy());
        return result;
    }

    /** ?orderId plus {subjectId, message}, for a placed order of the customer. */
    private Object leaveFeedback(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Order order = owned(customer, call.required("orderId"));
        if (order.draft()) {
            throw ApiError.invalid("Feedback is for placed orders");
        }
        String subjectId = Json.str(call.body(), "subjectId");
        String message = Json.str(call.body(), "message");
        boolean known = subjectId == null;
        for (JsonElement s : state.feedbackSubjects) {
            known |= String.valueOf(subjectId).equals(Json.str(s.getAsJsonObject(), "subjectId"));
        }
        if (!known) {
            throw ApiError.invalid("Unknown feedback subject " + subjectId);
        }
        if (subjectId == null && (message == null || message.trim().isEmpty())) {
            throw ApiError.invalid("Choose a subject or write a message");
        }
        order.feedbackSubjectId = subjectId;
        order.feedbackMessage = message;
        return new JsonObject();
    }

    static void addHistory(Model.Order order, String reason) {
        JsonObject entry = new JsonObject();
        entry.addProperty("orderStatus", order.orderStatus);
        entry.addProperty("payStatus", order.paymentStatus);
        entry.addProperty("created", Json.formatDate(new Date()));
        entry.addProperty("reason", reason);
        order.statusHistory.add(entry);
    }

    /** Loads the seed's past orders: {orderId, storeId, customerId, orderType, orderStatus, paymentStatus, ...}. */
    void loadSeed(JsonArray seedOrders) {
        for (JsonElement e : seedOrders) {
            JsonObject s = e.getAsJsonObject();
            Model.Order order = new Model.Order();
            order.orderId = Json.str(s, "orderId");
            order.storeId = Json.str(s, "storeId");
            order.customerId = Json.str(s, "customerId");
            order.orderType = Json.str(s, "orderType");
            order.note = Json.str(s, "note");
            order.tableId = Json.str(s, "tableId");
            order.partySize = Json.integer(s, "partySize");
            order.deliveryAddressId = Json.str(s, "deliveryAddressId");
            Model.Customer owner = state.customers.get(order.customerId);
            if (order.deliveryAddressId != null && owner != null) {
                order.deliveryAddress = owner.findAddress(order.deliveryAddressId);
            }
            for (JsonElement i : Json.arr(s, "orderItems")) {
                JsonObject item = i.getAsJsonObject();
                Model.Line line = new Model.Line();
                line.orderItemId = Json.str(item, "orderItemId") != null ? Json.str(item, "orderItemId") : state.newId("oi");
                line.menuItemId = Json.str(item, "menuItemId");
                line.quantity = Json.integer(item, "quantity") == null ? 1 : Json.integer(item, "quantity");
                line.weight = Json.dec(item, "weight");
                line.commonModifiers = Json.arr(item, "commonModifiers");
                line.relatedModifiers = Json.arr(item, "relatedModifiers");
                order.lines.add(line);
            }
            order.tips = Json.dec(s, "tips") == null ? BigDecimal.ZERO : Json.dec(s, "tips");
            recompute(order);
            order.maxPointsUsable = 0;
            order.orderStatus = Json.str(s, "orderStatus");
            order.paymentStatus = Json.str(s, "paymentStatus") != null ? Json.str(s, "paymentStatus") : "1";
            order.paymentType = Json.str(s, "paymentType") != null ? Json.str(s, "paymentType") : "0";
            order.maskedPan = Json.str(s, "maskedPan");
            order.dateCreated = Json.date(s, "dateCreated");
            order.pointsEarned = Json.integer(s, "pointsEarned") == null ? 0 : Json.integer(s, "pointsEarned");
            order.number = state.nextOrderNumber++;
            JsonObject entry = new JsonObject();
            entry.addProperty("orderStatus", order.orderStatus);
            entry.addProperty("payStatus", order.paymentStatus);
            entry.addProperty("created", Json.formatDate(order.dateCreated));
            order.statusHistory.add(entry);
            state.orders.put(order.orderId, order);
        }
    }

    // ---- JSON shapes

    private static JsonArray serviceItems(Model.Order order) {
        JsonArray items = new JsonArray();
        if (order.deliveryFee.signum() > 0) {
            JsonObject fee = new JsonObject();
            fee.addProperty("itemId", "delivery");
            fee.addProperty("type", "1");
            fee.addProperty("amount", order.deliveryFee);
            items.add(fee);
        }
        return items;
    }

    private static JsonArray orderItems(Model.Order order) {
        JsonArray items = new JsonArray();
        for (Model.Line line : order.lines) {
            JsonObject o = new JsonObject();
            o.addProperty("orderItemId", line.orderItemId);
            o.addProperty("menuItemId", line.menuItemId);
            o.addProperty("quantity", line.quantity);
            o.addProperty("weight", line.weight);
            o.addProperty("name", line.name);
            o.addProperty("description", line.description);
            o.add("image", line.image);
            o.addProperty("totalPrice", line.totalPrice);
            o.addProperty("price", line.price);
            o.addProperty("basePrice", line.basePrice);
            o.addProperty("isModifiersAvailable", line.modifiersAvailable);
            o.add("commonModifiers", line.commonModifiers);
            o.add("relatedModifiers", line.relatedModifiers);
            items.add(o);
        }
        return items;
    }

    /** OrderResponse, the reply to CreateOrUpdate and ApplyPoints. */
    static JsonObject orderResponse(Model.Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.orderId);
        o.addProperty("amount", order.amount);
        o.addProperty("subTotal", order.subTotal);
        o.addProperty("totalTaxes", order.totalTaxes);
        o.addProperty("totalDiscounts", order.totalDiscounts);
        o.addProperty("subTotalWithoutDelivery", order.subTotalWithoutDelivery);
        o.addProperty("orderStatus", order.orderStatus);
        o.addProperty("maxPointsUsableForOrder", order.maxPointsUsable);
        o.add("orderItems", orderItems(order));
        o.add("serviceItems", serviceItems(order));
        return o;
    }

    /** OrderDto, as in the history list. */
    JsonObject orderDto(Model.Order order) {
        JsonObject o = orderResponse(order);
        o.addProperty("restaurantId", order.storeId);
        o.add("store", Stores.storeJson(state, state.store(order.storeId), state.customers.get(order.customerId)));
        o.addProperty("deliveryAddress", order.deliveryAddressId);
        o.addProperty("deliveryTime", order.deliveryTime == null ? null : Json.formatDate(order.deliveryTime));
        o.addProperty("dateCreated", Json.formatDate(order.dateCreated));
        o.addProperty("orderType", order.orderType);
        o.addProperty("number", order.number);
        o.addProperty("paymentStatus", order.paymentStatus);
        o.addProperty("paymentType", order.paymentType);
        o.addProperty("points", order.pointsSpent);
        o.addProperty("pointsEarned", order.pointsEarned);
        o.addProperty("pointsSpent", order.pointsSpent);
        o.addProperty("note", order.note);
        o.addProperty("changeFrom", order.changeFrom);
        o.addProperty("partySize", order.partySize);
        o.addProperty("tableId", order.tableId);
        return o;
    }

    /** OrderDetails, the placed order screen. */
    JsonObject orderDetails(Model.Order order) {
        JsonObject store = state.store(order.storeId);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.orderId);
        o.add("store", Stores.storeJson(state, store, state.customers.get(order.customerId)));
        o.addProperty("tips", order.tips);
        o.addProperty("amount", order.amount);
        o.addProperty("subTotal", order.subTotal);
        o.addProperty("totalTaxes", order.totalTaxes);
        o.addProperty("totalDiscounts", order.totalDiscounts);
        o.add("deliveryAddress", Json.toTree(order.deliveryAddress));
        o.addProperty("deliveryTime", order.deliveryTime == null ? null : Json.formatDate(order.deliveryTime));
        o.addProperty("maxPointsUsableForOrder", order.maxPointsUsable);
        o.addProperty("pointsEarned", order.pointsEarned);
        o.addProperty("pointsSpent", order.pointsSpent);
        o.addProperty("number", order.number);
        o.addProperty("changeFrom", order.changeFrom);
        o.addProperty("partySize", order.partySize);
        o.addProperty("dateCreated", Json.formatDate(order.dateCreated));
        o.addProperty("orderStatus", order.orderStatus);
        o.addProperty("orderType", order.orderType);
        o.addProperty("note", order.note);
        o.addProperty("paymentStatus", order.paymentStatus);
        o.addProperty("paymentType", order.paymentType);
        o.add("serviceItems", serviceItems(order));
        JsonArray items = new JsonArray();
        for (Model.Line line : order.lines) {
            JsonObject i = new JsonObject();
            i.addProperty("orderItemId", line.orderItemId);
            i.addProperty("menuItemId", line.menuItemId);
            i.addProperty("name", line.name);
            i.addProperty("description", line.description);
            i.addProperty("qty", line.quantity);
            i.add("image", line.image);
            i.addProperty("totalPrice", line.totalPrice);
            i.addProperty("basePrice", line.basePrice);
            i.addProperty("price", line.price);
            i.addProperty("weight", line.weight);
            i.addProperty("uom", line.uom);
            i.add("relatedModifiersInfo", line.relatedInfo);
            i.add("commonModifiersInfo", line.commonInfo);
            items.add(i);
        }
        o.add("orderItems", items);
        if (order.feedbackSubjectId != null || order.feedbackMessage != null) {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("subjectId", order.feedbackSubjectId);
            feedback.addProperty("message", order.feedbackMessage);
            o.add("feedback", feedback);
        }
        JsonArray history = new JsonArray();
        for (JsonObject entry : order.statusHistory) {
            history.add(entry);
        }
        o.add("orderStatusHistory", history);
        o.add("table", order.tableId == null ? null : table(store, order.tableId));
        return o;
    }
}
