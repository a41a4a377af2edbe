// Stands in for com.pelvinex.cbp.sdk.facade.data.TokenStatus of the maker's payment-token SDK, which no
// registry serves: the states of a stored token, by the value that the token service uses for them.
package com.pelvinex.cbp.sdk.facade.data;

public enum TokenStatus {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    SUSPENDED("SUSPENDED"),
    DELETED("DELETED"),
    NOT_FOUND("NOT_FOUND");

    private final String value;

    TokenStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The status with this value (case ignored), or null when there is none. */
    public static TokenStatus getTokenStatus(String value) {
        for (TokenStatus status : values()) {
            if (status.value.equalsIgnoreCase(value)) {
                return status;
            }
        }
        return null;
    }
}
