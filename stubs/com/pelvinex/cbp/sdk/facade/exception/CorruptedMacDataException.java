// Stands in for com.pelvinex.cbp.sdk.facade.exception.CorruptedMacDataException of the maker's
// payment-token SDK, which no registry serves: thrown (unchecked) when a MAC cannot be computed.
package com.pelvinex.cbp.sdk.facade.exception;

public class CorruptedMacDataException extends RuntimeException {
    public CorruptedMacDataException() {
        super();
    }
}
