// Stands in for com.pelvinex.mvisa.sdk.exceptions.InputInvalidException of the maker's QR payment SDK, which
// no registry serves: thrown when input given to the SDK is not valid.
package com.pelvinex.mvisa.sdk.exceptions;

public class InputInvalidException extends Exception {
    public InputInvalidException(String message) {
        super(message);
    }
}
