// Part of the stand-in for the maker's payment-token SDK (no registry serves it): a token that has
// replenishment set up (it came with dynamic payment parameters).
package com.pelvinex.cbp.sdk.internal.store.entry;

import com.pelvinex.cbp.sdk.facade.data.TokenKey;

public class ReplenishEntry {
    private final TokenKey tokenKey;

    public ReplenishEntry(TokenKey tokenKey) {
        this.tokenKey = tokenKey;
    }

    public TokenKey getTokenKey() {
        return tokenKey;
    }
}
