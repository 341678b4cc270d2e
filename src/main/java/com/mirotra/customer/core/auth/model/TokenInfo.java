/*
 * Copies the access and refresh tokens and their expiry dates out of a TokenData into a holder
 * whose fields cannot be reassigned; the Date objects are shared with the source rather than
 * copied.
 */
package com.mirotra.customer.core.auth.model;

import com.mirotra.customer.core.auth.network.models.TokenData;

import java.util.Date;

public class TokenInfo {

    public final String accessToken;
    public final Date accessTokenExpiry;
    public final String refreshToken;
    public final Date refreshTokenExpiry;

    /**
     * A null account throws NullPointerException on the first field read.
     */
    public TokenInfo(TokenData account) {
        this.accessToken = account.accessToken;
        this.accessTokenExpiry = account.accessTokenExpiry;
        this.refreshToken = account.refreshToken;
        this.refreshTokenExpiry = account.refreshTokenExpiry;
    }
}
