// Local stand-in of the app's API server: a failed call. It becomes a non-2xx reply whose envelope
// holds one error {"code": <HTTP status>, "errorType": "<numeric code>", "message": "..."}.
package com.mirotra.customer.server;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The error types and their wire values (the "errorType" string): the app's PosErrorCode numbers; the types
     * the app has no constant for are numbered from 100. */
    enum Code {
        UNEXPECTED_ERROR(1),
        BAD_SERVER_RESPONSE(2),
        API_VERSION_NOT_FOUND(6),
        VALIDATION_FAILED(100),
        NOT_FOUND(101),
        USER_NOT_LOGGED_IN(3),
        LOGIN_FAILED(4),
        INVALID_REFRESH_TOKEN(5),
        ACCOUNT_NOT_FOUND(7),
        ACCOUNT_ALREADY_EXISTS(102),
        INVALID_CODE(103),
        CONTACT_NOT_VERIFIED(8),
        CONTACT_ALREADY_EXISTS(104),
        CONTACT_NOT_FOUND(105),
        CONTACT_IS_LOGIN(106),
        ADDRESS_NOT_FOUND(107),
        STORE_NOT_FOUND(10),
        STORE_CLOSED(11),
        TENANT_NOT_FOUND(108),
        ORDER_NOT_FOUND(109),
        ADDRESS_NOT_IN_DELIVERY_ZONE(9),
        ORDER_TYPE_NOT_SUPPORTED(110),
        MENU_ITEM_NOT_FOUND(111),
        MODIFIER_NOT_FOUND(112),
        ORDER_EMPTY(113),
        ORDER_NOT_EDITABLE(114),
        NOT_ENOUGH_POINTS(115),
        MINIMUM_SUM_FOR_DELIVERY(116),
        DELIVERY_ADDRESS_REQUIRED(117),
        TABLE_REQUIRED(118),
        TABLE_NOT_FOUND(119),
        PARTY_SIZE_REQUIRED(120),
        ORDER_NOT_CANCELABLE(121),
        PAYMENT_DECLINED(122),
        PAYMENT_NOT_COMPLETED(123),
        PAYMENT_PROCESSOR_NOT_SUPPORTED(124),
        BINDING_NOT_FOUND(125),
        ORDER_ALREADY_PAID(126),
        ORDER_NOT_PAYABLE(127),
        INVALID_CARD(128);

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
