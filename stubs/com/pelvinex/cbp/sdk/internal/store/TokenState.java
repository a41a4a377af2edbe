// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the lifecycle state of a
// stored token as the replenishment scheduler reads it.
package com.pelvinex.cbp.sdk.internal.store;

import com.pelvinex.cbp.sdk.facade.TokenRepersoStatus;

public class TokenState {
    private final String status;
    private final TokenRepersoStatus repersoStatus;

    TokenState(String status, TokenRepersoStatus repersoStatus) {
        this.status = status;
        this.repersoStatus = repersoStatus;
    }

    public String getStatus() {
        return status;
    }

    public TokenRepersoStatus getRepersoStatus() {
        return repersoStatus;
    }
}
