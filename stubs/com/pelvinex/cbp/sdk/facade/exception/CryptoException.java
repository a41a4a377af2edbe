// Stands in for com.pelvinex.cbp.sdk.facade.exception.CryptoException of the maker's payment-token SDK,
// which no registry serves: thrown when a key of the device is missing or a cryptographic step failed.
package com.pelvinex.cbp.sdk.facade.exception;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class CryptoException extends VisaPaymentSDKException {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(CbpError cbpError) {
        super(cbpError);
    }
}
