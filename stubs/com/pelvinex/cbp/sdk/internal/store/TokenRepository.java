// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the SDK's view of its
// stored tokens for replenishment: which tokens have it set up, their lifecycle state, their replenish
// policy, and which need offline data-authentication data (an active token that has none).
package com.pelvinex.cbp.sdk.internal.store;

import android.content.Context;

import com.pelvinex.cbp.sdk.facade.data.TokenData;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;
import com.pelvinex.cbp.sdk.facade.data.TokenStatus;
import com.pelvinex.cbp.sdk.internal.store.entry.ReplenishEntry;

import java.util.ArrayList;
import java.util.List;

public class TokenRepository {
    private final SdkStore store;
    private final ReplenishPolicy policy = new ReplenishPolicy();

    public TokenRepository(SdkStore store) {
        this.store = store;
    }

    StoredToken stored(TokenKey tokenKey) {
        return tokenKey != null ? store.token(tokenKey.getTokenId()) : null;
    }

    public List<ReplenishEntry> getReplenishEntries() {
        List<ReplenishEntry> entries = new ArrayList<>();
        for (StoredToken token : store.tokens()) {
            if (token.replenishEnabled) {
                entries.add(new ReplenishEntry(new TokenKey(token.tokenId)));
            }
        }
        return entries;
    }

    public ReplenishPolicy getReplenishPolicy(Context context, TokenKey tokenKey) {
        return policy;
    }

    public List<TokenData> getTokenDataList() {
        List<TokenData> list = new ArrayList<>();
        for (StoredToken token : store.tokens()) {
            list.add(tokenData(token));
        }
        return list;
    }

    public boolean isReplenishEnabled(TokenKey tokenKey) {
        StoredToken token = stored(tokenKey);
        return token != null && token.replenishEnabled;
    }

    public boolean isOdaReplenishable(TokenKey tokenKey) {
        StoredToken token = stored(tokenKey);
        return token != null && TokenStatus.ACTIVE.getValue().equals(token.status) && token.odaData == null;
    }

    public TokenState getTokenState(TokenKey tokenKey) {
        StoredToken token = stored(tokenKey);
        if (token == null) {
            return new TokenState(TokenStatus.NOT_FOUND.getValue(), null);
        }
        return new TokenState(token.status, token.repersoStatus);
    }

    public static TokenData tokenData(StoredToken token) {
        return new TokenData(new TokenKey(token.tokenId), token.vProvisionedTokenID, token.tokenReferenceID,
                token.last4, token.status);
    }
}
