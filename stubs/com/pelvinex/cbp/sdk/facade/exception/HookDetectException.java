// Stands in for com.pelvinex.cbp.sdk.facade.exception.HookDetectException of the maker's payment-token SDK,
// which no registry serves: thrown when a hooking framework was found on the device.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class HookDetectException extends VisaPaymentSDKException {
    public HookDetectException(String message) {
        super(message);
    }

    public HookDetectException(CbpError cbpError) {
        super(cbpError);
    }
}
