// Local stand-in of the app's API server: payments. The /Orders payment calls (TryPay,
// SavePayment, CancelPayment, GetPaymentProcessorTransactionStatus), the /Account card bindings,
// and the payment gateway's form pages under /gateway/<attemptId>. Billing: every payment is
// declined unless a test in the same JVM called Server.approvePayment(orderId) for it first.
// Each store's paymentProcessorType picks a seed "paymentProcessors" entry: kind "webForm"
// (TryPay returns a form URL whose page ends on that entry's successUrl or failureUrl), "binding"
// (cards saved through CreatePaymentProcessorBinding, paid by bindingId) or "none".
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

final class Payments {

    private final State state;
    private final Orders orders;

    Payments(State state, Orders orders) {
        this.state = state;
        this.orders = orders;
    }

    void register(Server server) {
        server.api("/Orders/TryPay", this::tryPay);
        server.api("/Orders/SavePayment", this::savePayment);
        server.api("/Orders/CancelPayment", this::cancelPayment);
        server.api("/Orders/GetPaymentProcessorTransactionStatus", this::transactionStatus);
        server.api("/Account/GetPaymentProcessorBindings", this::bindings);
        server.api("/Account/CreatePaymentProcessorBinding", this::createBinding);
        server.api("/Account/DeletePaymentProcessorBinding", this::deleteBinding);
        server.raw("/gateway/", this::gateway);
    }

    private Model.Order payableOrder(Server.Call call) {
        Model.Order order = orders.owned(call.customer(), call.required("orderId"));
        String storeId = call.param("storeId");
        if (storeId != null && !storeId.isEmpty() && !storeId.equals(order.storeId)) {
            throw ApiError.invalid("The order is not from store " + storeId);
        }
        return order;
    }

    private boolean consumeApproval(String orderId) {
        Integer count = state.approvals.get(orderId);
        if (count == null || count <= 0) {
            return false;
        }
        state.approvals.put(orderId, count - 1);
        return true;
    }

    private Model.Attempt newAttempt(Model.Order order, String type) {
        for (Model.Attempt a : state.attempts.values()) {
            if (a.orderId.equals(order.orderId) && "pending".equals(a.status)) {
                a.status = "canceled";
            }
        }
        Model.Attempt a = new Model.Attempt();
        a.attemptId = state.newId("pay");
        a.orderId = order.orderId;
        a.storeId = order.storeId;
        a.processorType = type;
        a.amount = order.amount;
        state.attempts.put(a.attemptId, a);
        return a;
    }

    /** Charges the attempt: approved only when a test approved this order. */
    private boolean charge(Model.Order order, Model.Attempt a) {
        if (!consumeApproval(order.orderId)) {
            a.status = "declined";
            a.reason = "Declined by the issuer";
            return false;
        }
        a.status = "approved";
        order.paymentStatus = "2";
        order.paymentType = "4";
        order.maskedPan = a.maskedPan;
        Orders.addHistory(order, "Paid by card " + a.maskedPan);
        return true;
    }

    private Model.Attempt lastAttempt(String orderId) {
        Model.Attempt last = null;
        for (Model.Attempt a : state.attempts.values()) {
            if (a.orderId.equals(orderId)) {
                last = a;
            }
        }
        return last;
    }

    /**
     * {orderId, storeId, transactionType, tipAmount, bindingId, additionalInfo}: with a bindingId
     * the saved card is charged at once (result {}); a web-form processor gets {formUrl}.
     */
    private Object tryPay(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Order order = payableOrder(call);
        if (order.paid()) {
            throw ApiError.conflict(ApiError.Code.ORDER_ALREADY_PAID, "The order is already paid");
        }
        if (order.draft() || "10".equals(order.orderStatus) || "12".equals(order.orderStatus)) {
            throw ApiError.bad(ApiError.Code.ORDER_NOT_PAYABLE, "Only placed orders can be paid");
        }
        JsonObject store = state.store(order.storeId);
        String type = Json.str(store, "paymentProcessorType");
        String kind = Json.str(state.processor(type), "kind");
        String sent = call.param("transactionType");
        if (sent != null && !sent.isEmpty() && !sent.equals(type)) {
            throw ApiError.bad(ApiError.Code.PAYMENT_PROCESSOR_NOT_SUPPORTED, "The store pays through processor " + type);
        }
        BigDecimal tip = Json.decimal(call.param("tipAmount"), "tipAmount");
        if (tip != null && tip.signum() < 0) {
            throw ApiError.invalid("The tip cannot be negative");
        }
        order.tips = tip == null ? BigDecimal.ZERO : Json.money(tip);
        orders.recompute(order);
        String bindingId = call.param("bindingId");
        if (bindingId != null && !bindingId.trim().isEmpty()) {
            Model.Binding binding = state.bindings.get(bindingId.trim());
            if (binding == null || !customer.customerId.equals(binding.customerId) || !binding.processorType.equals(type)) {
                throw ApiError.notFound(ApiError.Code.BINDING_NOT_FOUND, "No saved card " + bindingId);
            }
            Model.Attempt a = newAttempt(order, type);
            a.bindingId = binding.bindingId;
            a.maskedPan = binding.maskedPan;
            if (!charge(order, a)) {
                throw new ApiError(402, ApiError.Code.PAYMENT_DECLINED, a.reason);
            }
            return new JsonObject();
        }
        if ("webForm".equals(kind)) {
            Model.Attempt a = newAttempt(order, type);
            JsonObject result = new JsonObject();
            result.addProperty("formUrl", state.baseUrl + "/gateway/" + a.attemptId);
            return result;
        }
        if ("binding".equals(kind)) {
            throw ApiError.invalid("This processor pays with a saved card: send its bindingId");
        }
        throw ApiError.bad(ApiError.Code.PAYMENT_PROCESSOR_NOT_SUPPORTED, "The store takes no payments in the app");
    }

    /** {orderId, storeId}: succeeds once the order is paid. */
    private Object savePayment(Server.Call call) {
        Model.Order order = payableOrder(call);
        if (order.paid()) {
            return new JsonObject();
        }
        Model.Attempt last = lastAttempt(order.orderId);
        if (last != null && "declined".equals(last.status)) {
            throw new ApiError(402, ApiError.Code.PAYMENT_DECLINED, last.reason);
        }
        throw new ApiError(402, ApiError.Code.PAYMENT_NOT_COMPLETED, "The payment is not completed");
    }

    /** ?orderId&storeId: drops the open payment form of the order. */
    private Object cancelPayment(Server.Call call) {
        Model.Order order = payableOrder(call);
        for (Model.Attempt a : state.attempts.values()) {
            if (a.orderId.equals(order.orderId) && "pending".equals(a.status)) {
                a.status = "canceled";
            }
        }
        return new JsonObject();
    }

    /**
     * ?orderId&storeId → {"paymentProcessorTransactionStaus": "<JSON text>"}, the text holding
     * orderStatus (0 pending, 2 approved, 3 canceled, 6 declined), amount, and cardAuthInfo.pan.
     */
    private Object transactionStatus(Server.Call call) {
        Model.Order order = payableOrder(call);
        Model.Attempt a = lastAttempt(order.orderId);
        JsonObject status = new JsonObject();
        if (a != null) {
            int code = "approved".equals(a.status) ? 2 : "declined".equals(a.status) ? 6 : "canceled".equals(a.status) ? 3 : 0;
            status.addProperty("orderNumber", a.attemptId);
            status.addProperty("orderStatus", code);
            status.addProperty("amount", a.amount);
            status.addProperty("actionCodeDescription", a.reason);
            if (a.maskedPan != null) {
                JsonObject card = new JsonObject();
                card.addProperty("pan", a.maskedPan);
                card.addProperty("cardholderName", a.holderName);
                status.add("cardAuthInfo", card);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("paymentProcessorTransactionStaus", Json.GSON.toJson(status));
        return result;
    }

    // ---- card bindings

    /** ?storeId → {results: [{bindingId, maskedPan}]} of the store's processor. */
    private Object bindings(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = Json.str(state.store(call.required("storeId")), "paymentProcessorType");
        JsonArray results = new JsonArray();
        for (Model.Binding b : state.bindings.values()) {
            if (customer.customerId.equals(b.customerId) && b.processorType.equals(type)) {
                JsonObject o = new JsonObject();
                o.addProperty("bindingId", b.bindingId);
                o.addProperty("maskedPan", b.maskedPan);
                results.add(o);
            }
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return result;
    }

    /**
     * {firstName, lastName, cardNumber, expirationDate, cvn, title, requestId, storeId} →
     * {bindingId, paymentProcessorHash, requestId, processorType}.
     */
    private Object createBinding(Server.Call call) {
        Model.Customer customer = call.customer();
        JsonObject store = state.store(call.required("storeId"));
        String type = Json.str(store, "paymentProcessorType");
        if (!"binding".equals(Json.str(state.processor(type), "kind"))) {
            throw ApiError.bad(ApiError.Code.PAYMENT_PROCESSOR_NOT_SUPPORTED, "The store's processor does not save cards this way");
        }
        String number = digits(call.required("cardNumber"));
        if (!luhn(number)) {
            throw ApiError.bad(ApiError.Code.INVALID_CARD, "The card number is not valid");
        }
        Date expiry = Json.date(call.body(), "expirationDate");
        if (expiry == null) {
            throw ApiError.invalid("'expirationDate' is required");
        }
        Calendar monthStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        if (expiry.before(monthStart.getTime())) {
            throw ApiError.bad(ApiError.Code.INVALID_CARD, "The card has expired");
        }
        String cvn = call.param("cvn");
        if (cvn != null && !cvn.isEmpty() && !cvn.matches("\\d{3,4}")) {
            throw ApiError.bad(ApiError.Code.INVALID_CARD, "The security code must have 3 or 4 digits");
        }
        Model.Binding b = newBinding(customer, type, Json.str(store, "paymentProcessorHash"), mask(number));
        b.title = call.param("title");
        b.requestId = call.param("requestId");
        JsonObject result = new JsonObject();
        result.addProperty("bindingId", b.bindingId);
        result.addProperty("paymentProcessorHash", b.paymentProcessorHash);
        result.addProperty("requestId", b.requestId);
        result.addProperty("processorType", b.processorType);
        return result;
    }

    private Model.Binding newBinding(Model.Customer customer, String type, String hash, String maskedPan) {
        Model.Binding b = new Model.Binding();
        b.bindingId = state.newId("bind");
        b.customerId = customer.customerId;
        b.processorType = type;
        b.paymentProcessorHash = hash;
        b.maskedPan = maskedPan;
        state.bindings.put(b.bindingId, b);
        return b;
    }

    /** {bindingId, additionalInfo, storeId}. */
    private Object deleteBinding(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Binding b = state.bindings.get(call.required("bindingId"));
        if (b == null || !customer.customerId.equals(b.customerId)) {
            throw ApiError.notFound(ApiError.Code.BINDING_NOT_FOUND, "No saved card " + call.param("bindingId"));
        }
        state.bindings.remove(b.bindingId);
        return new JsonObject();
    }

    // ---- the gateway's pages

    /**
     * GET /gateway/<id>: the card form. POST (or GET) /gateway/<id>/submit with cardNumber,
     * holderName, expiry, cvc[, saveCard]: 302 to the processor's successUrl or failureUrl.
     * GET /gateway/<id>/cancel: 302 to the failureUrl. Anything else under /gateway/<id>/ shows
     * the attempt's state (the default success and failure URLs land there).
     */
    private Object gateway(Server.Call call) {
        String[] parts = call.path().substring("/gateway/".length()).split("/");
        Model.Attempt a = state.attempts.get(parts[0]);
        if (a == null) {
            return Server.Raw.html(404, page("Payment not found", "<p>This payment link is not valid.</p>"));
        }
        String action = parts.length > 1 ? parts[1] : "";
        if (action.isEmpty()) {
            return "pending".equals(a.status) ? Server.Raw.html(200, form(a, null)) : Server.Raw.html(200, statusPage(a));
        }
        if (action.equals("cancel")) {
            if ("pending".equals(a.status)) {
                a.status = "canceled";
                a.reason = "Cancelled by the payer";
            }
            return Server.Raw.redirect(finalUrl(a, false));
        }
        if (!action.equals("submit") || !"pending".equals(a.status)) {
            return Server.Raw.html(200, statusPage(a));
        }
        String number = digits(call.param("cardNumber"));
        if (!luhn(number)) {
            return Server.Raw.html(200, form(a, "The card number is not valid."));
        }
        Model.Order order = state.orders.get(a.orderId);
        if (order == null || order.paid()) {
            a.status = "canceled";
            a.reason = order == null ? "The order is gone" : "The order is already paid";
            return Server.Raw.redirect(finalUrl(a, false));
        }
        a.maskedPan = mask(number);
        a.holderName = call.param("holderName");
        if (!charge(order, a)) {
            return Server.Raw.redirect(finalUrl(a, false));
        }
        JsonObject config = state.processor(a.processorType);
        boolean save = Json.bool(config, "rebill") || (Json.bool(config, "savesCards") && call.param("saveCard") != null);
        if (save) {
            Model.Binding b = newBinding(state.customers.get(order.customerId), a.processorType,
                    Json.str(state.store(a.storeId), "paymentProcessorHash"), a.maskedPan);
            a.bindingId = b.bindingId;
        }
        return Server.Raw.redirect(finalUrl(a, true));
    }

    private String finalUrl(Model.Attempt a, boolean success) {
        JsonObject config = state.processor(a.processorType);
        String template = Json.str(config, success ? "successUrl" : "failureUrl");
        if (template == null) {
            template = "{baseUrl}/gateway/{attemptId}/" + (success ? "paymentSuccess" : "paymentFailure");
        }
        return template.replace("{baseUrl}", state.baseUrl)
                .replace("{attemptId}", encode(a.attemptId))
                .replace("{orderId}", encode(a.orderId))
                .replace("{maskedPan}", encode(a.maskedPan))
                .replace("{bindingId}", encode(a.bindingId));
    }

    private String form(Model.Attempt a, String error) {
        Model.Order order = state.orders.get(a.orderId);
        JsonObject store = state.store(a.storeId);
        boolean offerSave = Json.bool(state.processor(a.processorType), "savesCards");
        String action = "/gateway/" + escape(a.attemptId) + "/submit";
        return page("Card payment",
                "<p>" + escape(Json.str(store, "name")) + ", order " + escape(order == null || order.number == null ? a.orderId : String.valueOf(order.number))
                        + "</p><p class=\"amount\">Amount: <b>" + a.amount + "</b></p>"
                        + (error == null ? "" : "<p class=\"error\">" + escape(error) + "</p>")
                        + "<form method=\"post\" action=\"" + action + "\">"
                        + "<label>Card number <input name=\"cardNumber\" inputmode=\"numeric\" autocomplete=\"cc-number\" required></label><br>"
                        + "<label>Cardholder <input name=\"holderName\" autocomplete=\"cc-name\"></label><br>"
                        + "<label>Expiry (MM/YY) <input name=\"expiry\" autocomplete=\"cc-exp\"></label><br>"
                        + "<label>CVC <input name=\"cvc\" inputmode=\"numeric\" autocomplete=\"cc-csc\"></label><br>"
                        + (offerSave ? "<label><input type=\"checkbox\" name=\"saveCard\" value=\"1\"> Save the card</label><br>" : "")
                        + "<button type=\"submit\" id=\"pay\">Pay</button></form>"
                        + "<p><a id=\"cancel\" href=\"/gateway/" + escape(a.attemptId) + "/cancel\">Cancel</a></p>");
    }

    private static String statusPage(Model.Attempt a) {
        String text = "approved".equals(a.status) ? "Payment approved" : "declined".equals(a.status) ? "Payment declined"
                : "canceled".equals(a.status) ? "Payment cancelled" : "Payment pending";
        return page(text, "<p id=\"status\">" + escape(a.status) + "</p>" + (a.reason == null ? "" : "<p>" + escape(a.reason) + "</p>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    // ---- card helpers

    static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    static boolean luhn(String number) {
        if (number.length() < 12 || number.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String mask(String number) {
        StringBuilder s = new StringBuilder(number.substring(0, 6));
        for (int i = 6; i < number.length() - 4; i++) {
            s.append('*');
        }
        return s.append(number.substring(number.length() - 4)).toString();
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
