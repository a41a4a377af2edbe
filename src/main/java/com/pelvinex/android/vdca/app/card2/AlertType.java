package com.pelvinex.android.vdca.app.card2;

/**
 * Kind of alert a service offering stands for, found from the offering's code.
 */
public enum AlertType {
    TRANSACTION_THRESHOLD,
    INTERNATIONAL_TRANSACTION,
    CARD_NOT_PRESENT,
    LOW_BALANCE,
    LOW_BALANCE_AMOUNT,
    UNKNOWN;

    /** The alert type named by an offering code (case ignored); UNKNOWN for any other code. */
    public static AlertType getType(String code) {
        for (AlertType value : values()) {
            if (value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /** Position of this type when offerings are listed: the order of declaration. */
    public Integer getSortOrder() {
        return ordinal();
    }
}
