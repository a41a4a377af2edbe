/*
 * Holds one credential as a type plus a string value. The one-argument constructor marks it as a
 * PASSWORD credential, while the no-argument constructor leaves both fields null for setters to
 * fill.
 */
package com.pelvinex.android.vdca.app.contact;

import com.pelvinex.android.vdca.app.auth5.CredentialType;

public final class Credential {
    private CredentialType credentialType;
    private String credentialValue;

    public Credential(String password) {
        this.setCredentialType(CredentialType.PASSWORD);
        this.setCredentialValue(password);
    }

    public Credential() {}

    public void setCredentialType(CredentialType credentialType) {
        this.credentialType = credentialType;
    }

    public void setCredentialValue(String credentialValue) {
        this.credentialValue = credentialValue;
    }
}
