/*
 * Holds only a provisioned token ID, exposed through its getter.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public final class ProvisionedTokenRef {

    private String vProvisionedTokenId;

    public String getVProvisionedTokenId() {
        return vProvisionedTokenId;
    }
}
