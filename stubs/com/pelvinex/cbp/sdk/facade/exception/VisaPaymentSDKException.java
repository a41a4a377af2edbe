// Stands in for com.pelvinex.cbp.sdk.facade.exception.VisaPaymentSDKException of the maker's payment-token
// SDK, which no registry serves: the SDK's (unchecked) exception, with the SDK error it carries.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class VisaPaymentSDKException extends RuntimeException {
    private final CbpError cbpError;

    public VisaPaymentSDKException(String message) {
        super(message);
        this.cbpError = null;
    }

    public VisaPaymentSDKException(CbpError cbpError) {
        super(cbpError.getErrorCode() + ": " + cbpError.getErrorMessage());
        this.cbpError = cbpError;
    }

    public CbpError getCbpError() {
        return cbpError;
    }
}
