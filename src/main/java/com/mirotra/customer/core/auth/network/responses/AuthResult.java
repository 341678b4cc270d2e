package com.mirotra.customer.core.auth.network.responses;

import com.mirotra.customer.core.auth.network.models.TokenData;
import com.mirotra.customer.core.base.request.ApiResponse;

/**
 * Reply of the account calls that hand out tokens (login, registration, refresh, external login,
 * code confirmation); the tokens are the result.
 */
public class AuthResult extends ApiResponse<TokenData> {
}
