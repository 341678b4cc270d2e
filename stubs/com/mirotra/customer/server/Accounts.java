// Local stand-in of the app's API server: /Account (register, login, tokens, logout, password
// reset by code, external sign-in). Token results carry accessToken, accessTokenExpiry,
// refreshToken, refreshTokenExpiry and customerId, and the same four under "token".
package com.mirotra.customer.server;

import com.google.gson.JsonObject;

import java.util.Locale;

final class Accounts {

    private final State state;

    Accounts(State state) {
        this.state = state;
    }

    void register(Server server) {
        server.api("/Account/Login", this::login);
        server.api("/Account/Register", this::registerAccount);
        server.api("/Account/RefreshToken", this::refreshToken);
        server.api("/Account/Logout", this::logout);
        server.api("/Account/ForgotPassword", this::forgotPassword);
        server.api("/Account/ConfirmForgotPassword", this::confirmForgotPassword);
        server.api("/Account/ExternalLogin", this::externalLogin);
        server.api("/Account/ExternalRegister", this::externalRegister);
    }

    /** The login contact under any of the names the app's forms use. */
    private static String loginOf(Server.Call call) {
        for (String key : new String[]{"login", "userName", "username", "email", "phone", "contact", "scope"}) {
            String value = call.param(key);
            if (value != null && !value.trim().isEmpty()) {
                return value;
            }
        }
        throw ApiError.invalid("'login' is required");
    }

    /** {login, password[, clientId]}: a login contact and its password (or a confirmed reset code). */
    private Object login(Server.Call call) {
        String login = Server.normalizeContact(loginOf(call), null);
        String password = call.param("password");
        Model.Customer customer = state.findByContact(login, true);
        if (customer == null || password == null) {
            throw ApiError.bad(ApiError.Code.LOGIN_FAILED, "Wrong login or password");
        }
        boolean ok = password.equals(customer.password);
        if (!ok && password.equals(state.oneTimePasswords.get(customer.customerId))) {
            state.oneTimePasswords.remove(customer.customerId);
            ok = true;
        }
        if (!ok) {
            throw ApiError.bad(ApiError.Code.LOGIN_FAILED, "Wrong login or password");
        }
        return state.issueTokens(customer);
    }

    /** {firstName, lastName, email, phone, password}; the phone becomes the login and gets a code. */
    private Object registerAccount(Server.Call call) {
        String firstName = call.param("firstName");
        String lastName = call.param("lastName");
        String name = call.param("name");
        if (firstName == null && name != null) {
            String[] parts = name.trim().split("\\s+", 2);
            firstName = parts[0];
            lastName = parts.length > 1 ? parts[1] : lastName;
        }
        String email = blankToNull(call.param("email"));
        String phone = blankToNull(call.firstStr("phone", "login"));
        String password = call.param("password");
        if (phone == null && email == null) {
            throw ApiError.invalid("A phone number or an e-mail address is required");
        }
        if (password == null || password.length() < 4) {
            throw ApiError.invalid("The password must have at least 4 characters");
        }
        if (email != null && !email.contains("@")) {
            throw ApiError.invalid("The e-mail address is not valid");
        }
        String phoneKey = phone == null ? null : Server.normalizeContact(phone, Model.PHONE);
        if (phoneKey != null && phoneKey.replace("+", "").length() < 7) {
            throw ApiError.invalid("The phone number is not valid");
        }
        String emailKey = email == null ? null : Server.normalizeContact(email, Model.EMAIL);
        if ((phoneKey != null && state.findByContact(phoneKey, false) != null)
                || (emailKey != null && state.findByContact(emailKey, false) != null)) {
            throw ApiError.conflict(ApiError.Code.ACCOUNT_ALREADY_EXISTS, "An account with this contact exists");
        }
        Model.Customer customer = new Model.Customer();
        customer.customerId = state.newId("c");
        customer.firstName = firstName;
        customer.lastName = lastName;
        customer.password = password;
        if (phoneKey != null) {
            customer.contacts.add(contact(Model.PHONE, phoneKey, true, false));
        }
        if (emailKey != null) {
            customer.contacts.add(contact(Model.EMAIL, emailKey, phoneKey == null, false));
        }
        state.customers.put(customer.customerId, customer);
        if (phoneKey != null) {
            state.sendCode("contact", phoneKey);
        }
        return state.issueTokens(customer);
    }

    /** {refreshToken}: a live refresh token is swapped for a new pair. */
    private Object refreshToken(Server.Call call) {
        String token = call.firstStr("refreshToken", "token");
        Model.Customer customer = state.tokenOwner(token, true);
        if (customer == null) {
            throw ApiError.bad(ApiError.Code.INVALID_REFRESH_TOKEN, "The refresh token is unknown or expired");
        }
        state.tokens.remove(token);
        return state.issueTokens(customer);
    }

    /** Ends the session of the Bearer token (and of a refreshToken in the body). */
    private Object logout(Server.Call call) {
        state.revoke(call.accessToken());
        state.revoke(call.firstStr("refreshToken", "token"));
        return new JsonObject();
    }

    /** {contact}: sends a reset code to a known phone or e-mail. */
    private Object forgotPassword(Server.Call call) {
        String contact = Server.normalizeContact(loginOf(call), null);
        if (state.findByContact(contact, false) == null) {
            throw ApiError.notFound(ApiError.Code.ACCOUNT_NOT_FOUND, "No account with this contact");
        }
        state.sendCode("reset", contact);
        JsonObject result = new JsonObject();
        result.addProperty("contact", contact);
        result.addProperty("codeLength", state.setting("codeLength", 4));
        return result;
    }

    /**
     * {contact, code[, password]}: a right code (a reset code, or the code sent on registration)
     * confirms the contact, sets the new password when one is given, and lets the code itself
     * sign in once.
     */
    private Object confirmForgotPassword(Server.Call call) {
        String contact = Server.normalizeContact(loginOf(call), null);
        Model.Customer customer = state.findByContact(contact, false);
        if (customer == null) {
            throw ApiError.notFound(ApiError.Code.ACCOUNT_NOT_FOUND, "No account with this contact");
        }
        String code = call.required("code");
        if (!state.checkCode("reset", contact, code) && !state.checkCode("contact", contact, code)) {
            throw ApiError.bad(ApiError.Code.INVALID_CODE, "The code is wrong or expired");
        }
        customer.findContact(contact).isConfirmed = true;
        String password = call.firstStr("password", "newPassword");
        if (password != null && !password.isEmpty()) {
            customer.password = password;
        }
        state.oneTimePasswords.put(customer.customerId, code.trim());
        return state.issueTokens(customer);
    }

    /** The external identity: an "externalId"/"userId" when sent, else the provider's token. */
    private static String externalIdOf(Server.Call call) {
        String id = call.firstStr("externalId", "userId");
        if (id == null) {
            id = call.firstStr("externalToken", "accessToken", "token", "facebookToken", "verifyToken");
        }
        if (id == null || id.trim().isEmpty()) {
            throw ApiError.invalid("'externalToken' is required");
        }
        String provider = call.param("provider");
        return (provider == null ? "facebook" : provider.toLowerCase(Locale.ROOT)) + ":" + id.trim();
    }

    /** {externalToken[, provider]}: signs in the account bound to that identity. */
    private Object externalLogin(Server.Call call) {
        Model.Customer customer = state.findByExternalId(externalIdOf(call));
        if (customer == null) {
            throw ApiError.notFound(ApiError.Code.ACCOUNT_NOT_FOUND, "No account is bound to this sign-in");
        }
        return state.issueTokens(customer);
    }

    /**
     * {externalToken, phone[, code, firstName, lastName, email]}: binds the identity to a new
     * account, or to the account of that phone when the code sent to it is given.
     */
    private Object externalRegister(Server.Call call) {
        String externalId = externalIdOf(call);
        Model.Customer bound = state.findByExternalId(externalId);
        if (bound != null) {
            return state.issueTokens(bound);
        }
        String phone = Server.normalizeContact(call.firstStr("phone", "contact", "login"), Model.PHONE);
        if (phone.replace("+", "").length() < 7) {
            throw ApiError.invalid("A valid phone number is required");
        }
        String code = call.param("code");
        boolean codeOk = code != null && (state.checkCode("contact", phone, code) || state.checkCode("reset", phone, code));
        if (code != null && !codeOk) {
            throw ApiError.bad(ApiError.Code.INVALID_CODE, "The code is wrong or expired");
        }
        Model.Customer customer = state.findByContact(phone, false);
        if (customer != null) {
            if (!codeOk) {
                throw ApiError.conflict(ApiError.Code.ACCOUNT_ALREADY_EXISTS, "This phone has an account; confirm it with a code");
            }
            customer.findContact(phone).isConfirmed = true;
        } else {
            customer = new Model.Customer();
            customer.customerId = state.newId("c");
            customer.firstName = call.param("firstName");
            customer.lastName = call.param("lastName");
            customer.contacts.add(contact(Model.PHONE, phone, true, codeOk));
            String email = blankToNull(call.param("email"));
            if (email != null && state.findByContact(Server.normalizeContact(email, Model.EMAIL), false) == null) {
                customer.contacts.add(contact(Model.EMAIL, Server.normalizeContact(email, Model.EMAIL), false, false));
            }
            state.customers.put(customer.customerId, customer);
            if (!codeOk) {
                state.sendCode("contact", phone);
            }
        }
        customer.externalIds.add(externalId);
        return state.issueTokens(customer);
    }

    static Model.Contact contact(String type, String value, boolean login, boolean confirmed) {
        Model.Contact c = new Model.Contact();
        c.contactType = type;
        c.contactValue = value;
        c.loginUse = login;
        c.isConfirmed = confirmed;
        return c;
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
