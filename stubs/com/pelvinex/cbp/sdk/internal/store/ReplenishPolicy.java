// Part of the stand-in for the maker's payment-token SDK (no registry serves it): when a token's payment
// key is due for replenishment: the token is active and has no usable key, or its key has at most a fifth
// of its payments (at least one) left, or expires within the next six hours.
package com.pelvinex.cbp.sdk.internal.store;

import com.pelvinex.cbp.sdk.facade.data.TokenKey;
import com.pelvinex.cbp.sdk.facade.data.TokenStatus;

import java.util.concurrent.TimeUnit;

public class ReplenishPolicy {
    private static final long EXPIRY_MARGIN_MILLIS = TimeUnit.HOURS.toMillis(6);

    public boolean isReplenishable(TokenRepository repository, TokenKey tokenKey) {
        StoredToken token = repository.stored(tokenKey);
        if (token == null || !TokenStatus.ACTIVE.getValue().equals(token.status)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (!token.hasPaymentKey(now)) {
            return true;
        }
        if (token.maxPmts > 0 && token.maxPmts - token.paymentsUsed <= Math.max(1, token.maxPmts / 5)) {
            return true;
        }
        return token.keyExpTS > 0 && token.keyExpTS - now < EXPIRY_MARGIN_MILLIS;
    }
}
