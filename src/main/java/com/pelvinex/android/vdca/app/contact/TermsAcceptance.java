/*
 * Carries the list of accepted terms identifiers. The list is stored by reference, and the
 * no-argument constructor leaves it null.
 */
package com.pelvinex.android.vdca.app.contact;

import java.io.Serializable;
import java.util.List;

public class TermsAcceptance implements Serializable {
    private List<TermsGuid> termsGUIDs;

    public TermsAcceptance(List<TermsGuid> termsGUIDs) {
        this.setTermsGUIDs(termsGUIDs);
    }

    public TermsAcceptance() {}

    public void setTermsGUIDs(List<TermsGuid> termsGUIDs) {
        this.termsGUIDs = termsGUIDs;
    }
}
