// Stands in for com.pelvinex.cbp.sdk.facade.exception.InvalidTokenStateException of the maker's payment-token SDK,
// which no registry serves: thrown when the token is not in a state that allows the request.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class InvalidTokenStateException extends VisaPaymentSDKException {
    public InvalidTokenStateException(String message) {
        super(message);
    }

    public InvalidTokenStateException(CbpError cbpError) {
        super(cbpError);
    }
}
