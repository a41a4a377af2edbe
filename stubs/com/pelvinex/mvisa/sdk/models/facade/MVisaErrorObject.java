// Stands in for com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject of the maker's QR payment SDK, which
// no registry serves: why a payment could not go on.
package com.pelvinex.mvisa.sdk.models.facade;

public class MVisaErrorObject {
    private String errorMessage;

    public MVisaErrorObject() {
    }

    public MVisaErrorObject(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MVisaErrorObject{errorMessage=" + errorMessage + "}";
    }
}
