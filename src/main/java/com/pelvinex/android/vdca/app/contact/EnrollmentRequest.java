/*
 * Gathers the user, credentials, identities and terms acceptance that make up one enrollment into
 * a single serializable object.
 */
package com.pelvinex.android.vdca.app.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.pelvinex.android.vdca.app.terms.SessionRequestContext;

public final class EnrollmentRequest implements Serializable {

    private SessionRequestContext requestContext;

    private Vuser vuser;

    private List<Credential> credentials;

    private List<Identity> identities;

    private TermsAcceptance termsAcceptance;

    /**
     * Starts both lists empty rather than null, so callers can add items at once.
     */
    public EnrollmentRequest() {
        credentials = new ArrayList<>();
        identities = new ArrayList<>();
    }

    /**
     * The lists are kept by reference, not copied, so later changes by the caller show up in this
     * request. requestContext stays null here.
     */
    public EnrollmentRequest(Vuser vuser, List<Credential> credentials, List<Identity> identities, TermsAcceptance termsAcceptance) {
        setVuser(vuser);
        setCredentials(credentials);
        setIdentities(identities);
        setTermsAcceptance(termsAcceptance);
    }

    public void setTermsAcceptance(TermsAcceptance termsAcceptance) {
        this.termsAcceptance = termsAcceptance;
    }

    public void setVuser(Vuser vuser) {
        this.vuser = vuser;
    }

    public void setIdentities(List<Identity> identities) {
        this.identities = identities;
    }

    public void setCredentials(List<Credential> credentials) {
        this.credentials = credentials;
    }
}
