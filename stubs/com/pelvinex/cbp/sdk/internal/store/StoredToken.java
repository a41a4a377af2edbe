// Part of the stand-in for the maker's payment-token SDK (no registry serves it): a token as the SDK keeps
// it: ids, card data read from the token service's encrypted token, the current payment key and its
// limits, the counters and the transaction logs since the key was issued.
package com.pelvinex.cbp.sdk.internal.store;

import com.pelvinex.cbp.sdk.facade.TokenRepersoStatus;

import java.util.ArrayList;
import java.util.List;

public class StoredToken {
    public long tokenId;
    public String vProvisionedTokenID;
    public String tokenReferenceID;
    public String tokenRequestorID;
    public String paymentAccountReference;
    public String last4;
    public String expMonth;
    public String expYear;
    public String status;
    public String tokenNumber;
    public String aid;
    public String luk;
    public String dki;
    public String api;
    public int sc;
    public int maxPmts;
    public long keyExpTS;
    public int paymentsUsed;
    public int atc;
    public List<String> tvls = new ArrayList<>();
    public String odaData;
    public boolean replenishEnabled;
    public boolean reperso;
    public TokenRepersoStatus repersoStatus = TokenRepersoStatus.NO_MIGRATION;

    /** Whether the current key may still be used for a payment. */
    public boolean hasPaymentKey(long now) {
        return luk != null && (maxPmts <= 0 || paymentsUsed < maxPmts) && (keyExpTS <= 0 || keyExpTS > now);
    }
}
