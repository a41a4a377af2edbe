// Stands in for com.pelvinex.cbp.sdk.facade.exception.RootDetectException of the maker's payment-token SDK,
// which no registry serves: thrown when the device is rooted.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class RootDetectException extends VisaPaymentSDKException {
    public RootDetectException(String message) {
        super(message);
    }

    public RootDetectException(CbpError cbpError) {
        super(cbpError);
    }
}
