// Stands in for com.pelvinex.cbp.external.common.VtsCert of the maker's payment-token SDK, which no registry
// serves: a token-service certificate reference (its id and usage) of a device enrolment.
package com.pelvinex.cbp.external.common;

public class VtsCert {
    private String vCertificateID;
    private String certUsage;

    public void init(String vCertificateID, String certUsage) {
        this.vCertificateID = vCertificateID;
        this.certUsage = certUsage;
    }
}
