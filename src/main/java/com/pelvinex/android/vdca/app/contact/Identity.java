/*
 * Describes one identifier of a user as a type, a value and a primary flag. The two-argument
 * constructor sets primaryInd to false, so a primary identity needs a later setPrimaryInd(true).
 */
package com.pelvinex.android.vdca.app.contact;

import com.pelvinex.android.vdca.app.auth5.CredentialRequest.IdentifierType;

@SuppressWarnings("unused")
public final class Identity {
    private IdentifierType identityType;
    private String identityValue;
    private boolean primaryInd;

    public Identity(IdentifierType identityType, String identityValue) {
        setIdentityType(identityType);
        setIdentityValue(identityValue);
        setPrimaryInd(false);
    }

    /**
     * Leaves the type and value null and the flag false until setters run.
     */
    public Identity() {}

    public void setIdentityType(IdentifierType identityType) {
        this.identityType = identityType;
    }

    public void setIdentityValue(String identityValue) {
        this.identityValue = identityValue;
    }

    public void setPrimaryInd(boolean primaryInd) {
        this.primaryInd = primaryInd;
    }
}
