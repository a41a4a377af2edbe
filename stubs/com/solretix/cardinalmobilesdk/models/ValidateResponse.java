// Stands in for com.solretix.cardinalmobilesdk.models.ValidateResponse of the 3DS SDK (a renamed vendor SDK
// that no registry serves): the outcome of set-up or of an authentication, with an error number and
// description when it did not succeed.
package com.solretix.cardinalmobilesdk.models;

public class ValidateResponse {
    private final CardinalActionCode actionCode;
    private final int errorNumber;
    private final String errorDescription;

    public ValidateResponse(CardinalActionCode actionCode, int errorNumber, String errorDescription) {
        this.actionCode = actionCode;
        this.errorNumber = errorNumber;
        this.errorDescription = errorDescription;
    }

    public CardinalActionCode getActionCode() {
        return actionCode;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "ValidateResponse{actionCode=" + actionCode + ", errorNumber=" + errorNumber
                + ", errorDescription=" + errorDescription + "}";
    }
}
