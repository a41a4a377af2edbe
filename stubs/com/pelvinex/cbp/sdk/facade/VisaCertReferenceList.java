// Stands in for com.pelvinex.cbp.sdk.facade.VisaCertReferenceList of the maker's payment-token SDK, which
// no registry serves: a certificate reference (usage and id) of a device enrolment.
package com.pelvinex.cbp.sdk.facade;

public class VisaCertReferenceList {
    private final String certUsage;
    private final String vCertificateID;

    public VisaCertReferenceList(String certUsage, String vCertificateID) {
        this.certUsage = certUsage;
        this.vCertificateID = vCertificateID;
    }
}
