// Stands in for com.pelvinex.cbp.sdk.facade.exception.TokenKeyInvalidException of the maker's payment-token SDK,
// which no registry serves: thrown when the token key names no stored token.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class TokenKeyInvalidException extends VisaPaymentSDKException {
    public TokenKeyInvalidException(String message) {
        super(message);
    }

    public TokenKeyInvalidException(CbpError cbpError) {
        super(cbpError);
    }
}
