/*
 * Persists the customer profile as a Gson JSON string under the "profile" user-data key of
 * PosAccount, and clears it by writing an empty string; both methods are synchronized on the
 * instance.
 */
package com.mirotra.customer.core.profile.storage;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.cache.Sink;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.profile.dto.CustomerDto;

public class ProfileStorage implements Sink<CustomerDto> {

    @Override
    public synchronized void add(CustomerDto customer) {
        String jsonProfile = GsonUtils.getGson().toJson(customer);
        PosAccount.setUserData("profile", jsonProfile);
    }

    @Override
    public synchronized void clear() {
        PosAccount.setUserData("profile", "");
    }
}
