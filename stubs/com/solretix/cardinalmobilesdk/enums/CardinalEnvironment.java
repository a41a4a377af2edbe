// Stands in for com.solretix.cardinalmobilesdk.enums.CardinalEnvironment of the 3DS SDK (a renamed vendor
// SDK that no registry serves): the environment the SDK works against.
package com.solretix.cardinalmobilesdk.enums;

public enum CardinalEnvironment {
    PRODUCTION,
    STAGING
}
