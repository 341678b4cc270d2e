// Local stand-in of the app's API server: the records it keeps in memory (customers, tokens,
// codes, orders, reviews, card bindings, payment attempts). Field names of the classes that Gson
// writes out are the JSON keys the app reads.
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Model {

    static final String EMAIL = "1";
    static final String PHONE = "2";

    private Model() {
    }

    static final class Contact {
        String contactType;
        String contactValue;
        Boolean loginUse;
        Boolean isConfirmed;

        boolean confirmed() {
            return Boolean.TRUE.equals(isConfirmed);
        }

        boolean login() {
            return Boolean.TRUE.equals(loginUse);
        }
    }

    static final class Address {
        String customerAddressId;
        String country;
        String state;
        String city;
        String zip;
        Double latitude;
        Double longitude;
        String fullAddress;
        String apt;
        String details;
        Boolean isDefault;
    }

    static final class Customer {
        String customerId;
        String firstName;
        String lastName;
        List<Contact> contacts = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        int points;
        String imageId;
        String password;
        List<String> externalIds = new ArrayList<>();
        String pushToken;
        Integer pushType;

        /** The CustomerDto the profile screens read. */
        JsonObject toDto() {
            JsonObject o = publicDto();
            o.add("addresses", Json.toTree(addresses));
            o.add("contacts", Json.toTree(contacts));
            o.addProperty("points", points);
            return o;
        }

        /** The part shown with reviews. */
        JsonObject publicDto() {
            JsonObject o = new JsonObject();
            o.addProperty("customerId", customerId);
            o.addProperty("firstName", firstName);
            o.addProperty("lastName", lastName);
            o.add("image", Json.image(imageId));
            return o;
        }

        Contact findContact(String normalizedValue) {
            for (Contact c : contacts) {
                if (Server.normalizeContact(c.contactValue, c.contactType).equals(normalizedValue)) {
                    return c;
                }
            }
            return null;
        }

        boolean hasConfirmedPhone() {
            for (Contact c : contacts) {
                if (PHONE.equals(c.contactType) && c.confirmed()) {
                    return true;
                }
            }
            return false;
        }

        Address findAddress(String id) {
            for (Address a : addresses) {
                if (a.customerAddressId != null && a.customerAddressId.equals(id)) {
                    return a;
                }
            }
            return null;
        }
    }

    static final class Token {
        final String value;
        final String customerId;
        final long expiresAt;
        final boolean refresh;
        String pair;

        Token(String value, String customerId, long expiresAt, boolean refresh) {
            this.value = value;
            this.customerId = customerId;
            this.expiresAt = expiresAt;
            this.refresh = refresh;
        }
    }

    static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    static final class Line {
        String orderItemId;
        String menuItemId;
        int quantity;
        BigDecimal weight;
        JsonArray commonModifiers = new JsonArray();
        JsonArray relatedModifiers = new JsonArray();
        // computed from the menu
        String name;
        String description;
        JsonElement image;
        String uom;
        boolean modifiersAvailable;
        BigDecimal basePrice;
        BigDecimal price;
        BigDecimal totalPrice;
        BigDecimal pointsQuota;
        JsonArray relatedInfo = new JsonArray();
        JsonArray commonInfo = new JsonArray();
    }

    static final class Order {
        String orderId;
        String storeId;
        String customerId;
        String sessionId;
        String orderType;
        Date deliveryTime;
        String note;
        String deliveryAddressId;
        Address deliveryAddress;
        String tableId;
        Integer partySize;
        BigDecimal changeFrom;
        List<Line> lines = new ArrayList<>();
        String orderStatus = "0";
        String paymentStatus = "1";
        String paymentType = "0";
        Long number;
        Date dateCreated = new Date();
        int pointsSpent;
        int pointsEarned;
        BigDecimal tips = BigDecimal.ZERO;
        String maskedPan;
        String feedbackSubjectId;
        String feedbackMessage;
        List<JsonObject> statusHistory = new ArrayList<>();
        // computed
        BigDecimal subTotalWithoutDelivery = BigDecimal.ZERO;
        BigDecimal deliveryFee = BigDecimal.ZERO;
        BigDecimal subTotal = BigDecimal.ZERO;
        BigDecimal totalDiscounts = BigDecimal.ZERO;
        BigDecimal totalTaxes = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        int maxPointsUsable;

        boolean draft() {
            return "0".equals(orderStatus);
        }

        boolean paid() {
            return "2".equals(paymentStatus);
        }
    }

    static final class Review {
        String storeId;
        String customerId;
        JsonObject customer;
        Float vote;
        String title;
        String message;
        Date created;
    }

    static final class Binding {
        String bindingId;
        String customerId;
        String processorType;
        String paymentProcessorHash;
        String maskedPan;
        String title;
        String requestId;
    }

    static final class Attempt {
        String attemptId;
        String orderId;
        String storeId;
        String processorType;
        BigDecimal amount;
        /** pending, approved, declined or canceled. */
        String status = "pending";
        String maskedPan;
        String holderName;
        String bindingId;
        String reason;
        Date created = new Date();
    }
}
