/*
 * ApiResponse subclass with an Image payload and no own members.
 */
package com.mirotra.customer.core.profile.updates;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.store.fetch.model.Image;

public class PhoneUpdateTask extends ApiResponse<Image> {
}
