/*
 * ApiResponse subclass with an AddressDto payload and no members of its own.
 */
package com.mirotra.customer.core.profile.updates;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.profile.dto.AddressDto;

public class ContactUpdateTask extends ApiResponse<AddressDto> {
}
