// Local stand-in of the app's API server: a failed call. It becomes a non-2xx reply whose envelope
// holds one error {"code": <HTTP status>, "errorType": "<numeric code>", "message": "..."}.
package com.mirotra.customer.server;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The error types and their wire values (the "errorType" string). */
    enum Code {
        UNEXPECTED_ERROR(1),
        BAD_SERVER_RESPONSE(2),
        API_VERSION_NOT_FOUND(3),
        VALIDATION_FAILED(4),
        NOT_FOUND(5),
        USER_NOT_LOGGED_IN(10),
        LOGIN_FAILED(11),
        INVALID_REFRESH_TOKEN(12),
        ACCOUNT_NOT_FOUND(13),
        ACCOUNT_ALREADY_EXISTS(14),
        INVALID_CODE(15),
        CONTACT_NOT_VERIFIED(16),
        CONTACT_ALREADY_EXISTS(17),
        CONTACT_NOT_FOUND(18),
        CONTACT_IS_LOGIN(19),
        ADDRESS_NOT_FOUND(20),
        STORE_NOT_FOUND(21),
        STORE_CLOSED(22),
        TENANT_NOT_FOUND(23),
        ORDER_NOT_FOUND(30),
        ADDRESS_NOT_IN_DELIVERY_ZONE(31),
        ORDER_TYPE_NOT_SUPPORTED(32),
        MENU_ITEM_NOT_FOUND(33),
        MODIFIER_NOT_FOUND(34),
        ORDER_EMPTY(35),
        ORDER_NOT_EDITABLE(36),
        NOT_ENOUGH_POINTS(37),
        MINIMUM_SUM_FOR_DELIVERY(38),
        DELIVERY_ADDRESS_REQUIRED(39),
        TABLE_REQUIRED(40),
        TABLE_NOT_FOUND(41),
        PARTY_SIZE_REQUIRED(42),
        ORDER_NOT_CANCELABLE(43),
        PAYMENT_DECLINED(50),
        PAYMENT_NOT_COMPLETED(51),
        PAYMENT_PROCESSOR_NOT_SUPPORTED(52),
        BINDING_NOT_FOUND(53),
        ORDER_ALREADY_PAID(54),
        ORDER_NOT_PAYABLE(55),
        INVALID_CARD(56);

        final int value;

        Code(int value) {
            this.value = value;
        }
    }

    final int status;
    final Code code;

    ApiError(int status, Code code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiError bad(Code code, String message) {
        return new ApiError(400, code, message);
    }

    static ApiError notFound(Code code, String message) {
        return new ApiError(404, code, message);
    }

    static ApiError conflict(Code code, String message) {
        return new ApiError(409, code, message);
    }

    static ApiError invalid(String message) {
        return new ApiError(400, Code.VALIDATION_FAILED, message);
    }

    static ApiError notLoggedIn(String message) {
        return new ApiError(401, Code.USER_NOT_LOGGED_IN, message);
    }
}
