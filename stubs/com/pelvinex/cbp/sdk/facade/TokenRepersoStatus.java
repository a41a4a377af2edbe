// Stands in for com.pelvinex.cbp.sdk.facade.TokenRepersoStatus of the maker's payment-token SDK, which no
// registry serves: whether a token was re-personalised (migrated) or never needed it.
package com.pelvinex.cbp.sdk.facade;

public enum TokenRepersoStatus {
    NO_MIGRATION,
    COMPLETED_REPERSO
}
