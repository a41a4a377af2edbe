// Stands in for com.solretix.cardinalmobilesdk.models.CardinalActionCode of the 3DS SDK (a renamed vendor
// SDK that no registry serves): how an authentication ended.
package com.solretix.cardinalmobilesdk.models;

public enum CardinalActionCode {
    SUCCESS,
    NOACTION,
    FAILURE,
    ERROR,
    CANCEL,
    TIMEOUT
}
