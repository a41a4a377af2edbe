// Stands in for com.pelvinex.cbp.sdk.facade.exception.TokenInvalidException of the maker's payment-token SDK,
// which no registry serves: thrown when the token data is unusable or the token no longer exists.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class TokenInvalidException extends VisaPaymentSDKException {
    public TokenInvalidException(String message) {
        super(message);
    }

    public TokenInvalidException(CbpError cbpError) {
        super(cbpError);
    }
}
