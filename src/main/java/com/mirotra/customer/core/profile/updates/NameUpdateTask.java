/*
 * ApiResponse subclass with a CustomerDto payload and no members of its own.
 */
package com.mirotra.customer.core.profile.updates;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.profile.dto.CustomerDto;

public class NameUpdateTask extends ApiResponse<CustomerDto> {

}
