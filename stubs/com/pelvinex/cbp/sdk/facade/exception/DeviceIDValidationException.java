// Stands in for com.pelvinex.cbp.sdk.facade.exception.DeviceIDValidationException of the maker's payment-token SDK,
// which no registry serves: thrown when the device has no valid device id (it has not been onboarded).
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class DeviceIDValidationException extends VisaPaymentSDKException {
    public DeviceIDValidationException(String message) {
        super(message);
    }

    public DeviceIDValidationException(CbpError cbpError) {
        super(cbpError);
    }
}
