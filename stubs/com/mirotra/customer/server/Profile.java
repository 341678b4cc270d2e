// Local stand-in of the app's API server: /Profile (the signed-in customer: name, contacts and
// their codes, addresses, avatar upload, push token, order history).
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Profile {

    private static final int MAX_AVATAR_BYTES = 5 * 1024 * 1024;

    private final State state;
    private final Orders orders;

    Profile(State state, Orders orders) {
        this.state = state;
        this.orders = orders;
    }

    void register(Server server) {
        server.api("/Profile/Get", call -> call.customer().toDto());
        server.api("/Profile/Update", this::update);
        server.api("/Profile/AddContact", this::addContact);
        server.api("/Profile/UpdateContact", this::updateContact);
        server.api("/Profile/DeleteContact", this::deleteContact);
        server.api("/Profile/SendConfirmationCode", this::sendCode);
        server.api("/Profile/ConfirmContact", this::confirmContact);
        server.api("/Profile/ChangeContactForLogin", this::changeLogin);
        server.api("/Profile/AddAddress", this::addAddress);
        server.api("/Profile/UpdateAddress", this::updateAddress);
        server.api("/Profile/DeleteAddress", this::deleteAddress);
        server.api("/Profile/UploadAvatar", this::uploadAvatar);
        server.api("/Profile/SetPushToken", this::setPushToken);
        server.api("/Profile/GetHistory", this::history);
        server.api("/Profile/GetDetailedHistory", this::detailedHistory);
    }

    /** CustomerDto: names when sent; "image" sets the avatar, and no image removes it. */
    private Object update(Server.Call call) {
        Model.Customer customer = call.customer();
        JsonObject body = call.body();
        if (body.has("firstName")) {
            customer.firstName = Json.str(body, "firstName");
        }
        if (body.has("lastName")) {
            customer.lastName = Json.str(body, "lastName");
        }
        String imageId = Json.str(Json.obj(body, "image"), "imageId");
        if (imageId != null && !state.uploads.containsKey(imageId) && !state.knownImages.contains(imageId)) {
            throw ApiError.invalid("Unknown image " + imageId);
        }
        customer.imageId = imageId;
        return customer.toDto();
    }

    private static String type(Server.Call call) {
        String type = call.firstStr("type", "contactType");
        if (!Model.EMAIL.equals(type) && !Model.PHONE.equals(type)) {
            throw ApiError.invalid("'type' must be \"1\" (e-mail) or \"2\" (phone)");
        }
        return type;
    }

    private static String checkedValue(String value, String type) {
        String normalized = Server.normalizeContact(value, type);
        boolean ok = Model.EMAIL.equals(type) ? normalized.matches("[^@\\s]+@[^@\\s]+") : normalized.replace("+", "").length() >= 7;
        if (!ok) {
            throw ApiError.invalid("'" + value + "' is not a valid " + (Model.EMAIL.equals(type) ? "e-mail address" : "phone number"));
        }
        return normalized;
    }

    private Model.Contact ownContact(Model.Customer customer, String value, String type) {
        Model.Contact contact = customer.findContact(Server.normalizeContact(value, type));
        if (contact == null || !type.equals(contact.contactType)) {
            throw ApiError.notFound(ApiError.Code.CONTACT_NOT_FOUND, "The profile has no contact " + value);
        }
        return contact;
    }

    private void checkFree(String normalized) {
        if (state.findByContact(normalized, false) != null) {
            throw ApiError.conflict(ApiError.Code.CONTACT_ALREADY_EXISTS, "The contact " + normalized + " is already in use");
        }
    }

    /** {contact, type}: a new, unconfirmed contact. */
    private Object addContact(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = type(call);
        String value = checkedValue(call.required("contact"), type);
        checkFree(value);
        customer.contacts.add(Accounts.contact(type, value, false, false));
        return customer.toDto();
    }

    /** {oldContact, newContact, type}: the contact takes the new value and needs confirming again. */
    private Object updateContact(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = type(call);
        Model.Contact contact = ownContact(customer, call.required("oldContact"), type);
        String value = checkedValue(call.required("newContact"), type);
        if (!value.equals(Server.normalizeContact(contact.contactValue, type))) {
            checkFree(value);
            contact.contactValue = value;
            contact.isConfirmed = false;
        }
        return customer.toDto();
    }

    /** {contact, type}: the login contact cannot go. */
    private Object deleteContact(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = type(call);
        Model.Contact contact = ownContact(customer, call.required("contact"), type);
        if (contact.login()) {
            throw ApiError.bad(ApiError.Code.CONTACT_IS_LOGIN, "The login contact cannot be deleted");
        }
        customer.contacts.remove(contact);
        return customer.toDto();
    }

    /** {contact, type}: sends a code to one of the customer's contacts. */
    private Object sendCode(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = type(call);
        Model.Contact contact = ownContact(customer, call.required("contact"), type);
        state.sendCode("contact", Server.normalizeContact(contact.contactValue, type));
        return new JsonObject();
    }

    /** {contact, code, type}: the right code confirms the contact. */
    private Object confirmContact(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = type(call);
        Model.Contact contact = ownContact(customer, call.required("contact"), type);
        if (!state.checkCode("contact", Server.normalizeContact(contact.contactValue, type), call.required("code"))) {
            throw ApiError.bad(ApiError.Code.INVALID_CODE, "The code is wrong or expired");
        }
        contact.isConfirmed = true;
        return customer.toDto();
    }

    /** {contact, type}: a confirmed contact becomes the only login contact. */
    private Object changeLogin(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = type(call);
        Model.Contact contact = ownContact(customer, call.required("contact"), type);
        if (!contact.confirmed()) {
            throw ApiError.bad(ApiError.Code.CONTACT_NOT_VERIFIED, "Confirm the contact before signing in with it");
        }
        for (Model.Contact c : customer.contacts) {
            c.loginUse = c == contact;
        }
        return customer.toDto();
    }

    private static Model.Address readAddress(Server.Call call) {
        Model.Address address = Json.GSON.fromJson(call.body(), Model.Address.class);
        if (address == null || address.fullAddress == null || address.fullAddress.trim().isEmpty()) {
            throw ApiError.invalid("'fullAddress' is required");
        }
        if (address.latitude == null || address.longitude == null) {
            throw ApiError.invalid("'latitude' and 'longitude' are required");
        }
        return address;
    }

    private static void makeDefault(Model.Customer customer, Model.Address address) {
        for (Model.Address a : customer.addresses) {
            a.isDefault = a == address;
        }
    }

    /** AddressDto: needs a confirmed phone; the first address or one sent as default is the default. */
    private Object addAddress(Server.Call call) {
        Model.Customer customer = call.customer();
        if (!customer.hasConfirmedPhone()) {
            throw ApiError.bad(ApiError.Code.CONTACT_NOT_VERIFIED, "Confirm your phone number to add addresses");
        }
        Model.Address address = readAddress(call);
        address.customerAddressId = state.newId("a");
        customer.addresses.add(address);
        if (Boolean.TRUE.equals(address.isDefault) || customer.addresses.size() == 1) {
            makeDefault(customer, address);
        } else {
            address.isDefault = false;
        }
        return address;
    }

    /** AddressDto with its customerAddressId. */
    private Object updateAddress(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Address sent = readAddress(call);
        Model.Address address = customer.findAddress(sent.customerAddressId);
        if (address == null) {
            throw ApiError.notFound(ApiError.Code.ADDRESS_NOT_FOUND, "No address " + sent.customerAddressId);
        }
        int index = customer.addresses.indexOf(address);
        boolean wasDefault = Boolean.TRUE.equals(address.isDefault);
        customer.addresses.set(index, sent);
        if (Boolean.TRUE.equals(sent.isDefault) || (wasDefault && sent.isDefault == null)) {
            makeDefault(customer, sent);
        } else {
            sent.isDefault = false;
            if (wasDefault) {
                makeDefault(customer, customer.addresses.get(0));
            }
        }
        return sent;
    }

    /** ?addressId=...; the next address becomes the default when the default goes. */
    private Object deleteAddress(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Address address = customer.findAddress(call.firstStr("addressId", "customerAddressId"));
        if (address == null) {
            throw ApiError.notFound(ApiError.Code.ADDRESS_NOT_FOUND, "No such address");
        }
        customer.addresses.remove(address);
        if (Boolean.TRUE.equals(address.isDefault) && !customer.addresses.isEmpty()) {
            makeDefault(customer, customer.addresses.get(0));
        }
        return new JsonObject();
    }

    /** multipart/form-data with an image in the part "file"; it becomes the avatar. Result: Image. */
    private Object uploadAvatar(Server.Call call) {
        Model.Customer customer = call.customer();
        String type = call.header("Content-Type");
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw ApiError.invalid("Send the image as multipart/form-data");
        }
        byte[] file = multipartPart(call.bytes(), boundary(type), "file");
        if (file == null || file.length == 0) {
            throw ApiError.invalid("The part 'file' is missing");
        }
        if (file.length > MAX_AVATAR_BYTES) {
            throw ApiError.invalid("The image is larger than 5 MB");
        }
        if (Images.contentType(file) == null) {
            throw ApiError.invalid("The file is not a JPEG, PNG, GIF or WebP image");
        }
        String imageId = state.newId("avatar");
        state.uploads.put(imageId, file);
        customer.imageId = imageId;
        return Json.image(imageId);
    }

    /** {type, pushToken}. */
    private Object setPushToken(Server.Call call) {
        Model.Customer customer = call.customer();
        customer.pushToken = call.param("pushToken");
        customer.pushType = Json.integer(call.body(), "type");
        return new JsonObject();
    }

    /** page (from 0) and pageSize, or skip and take; newest first. Result {items, totalCount}. */
    private Object history(Server.Call call) {
        Model.Customer customer = call.customer();
        List<Model.Order> list = new ArrayList<>();
        for (Model.Order order : state.orders.values()) {
            if (customer.customerId.equals(order.customerId) && !order.draft()) {
                list.add(order);
            }
        }
        list.sort((a, b) -> b.dateCreated.compareTo(a.dateCreated));
        int take = intParam(call, "take", intParam(call, "pageSize", 20));
        int skip = intParam(call, "skip", intParam(call, "page", 0) * take);
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, skip); i < list.size() && i < skip + take; i++) {
            items.add(orders.orderDto(list.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("totalCount", list.size());
        return result;
    }

    /** ?orderId=...: OrderDetails of one of the customer's orders. */
    private Object detailedHistory(Server.Call call) {
        Model.Customer customer = call.customer();
        Model.Order order = state.orders.get(call.required("orderId"));
        if (order == null || !customer.customerId.equals(order.customerId)) {
            throw ApiError.notFound(ApiError.Code.ORDER_NOT_FOUND, "No such order");
        }
        return orders.orderDetails(order);
    }

    private static int intParam(Server.Call call, String name, int fallback) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? fallback : Json.decimal(value, name).intValue();
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = part.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw ApiError.invalid("The multipart boundary is missing");
    }

    /** The bytes of the named part of a multipart body, or null. */
    static byte[] multipartPart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length + 2;
            if (headersStart > body.length) {
                return null;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.matches("(?is).*content-disposition:[^\\r\\n]*name=\"" + java.util.regex.Pattern.quote(name) + "\".*")) {
                int end = next - 2;
                byte[] part = new byte[Math.max(0, end - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, part, 0, part.length);
                return part;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
