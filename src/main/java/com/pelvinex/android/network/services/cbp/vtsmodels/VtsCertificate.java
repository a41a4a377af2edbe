/*
 * Certificate ID and usage pair, filled by setters and held in VtsCertificateList.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

/**
 * Certificate model for the cbp api.
 */
public final class VtsCertificate {

    private String vCertificateID;
    private String certUsage;

    public void setVCertificateID(String vCertificateID) {
        this.vCertificateID = vCertificateID;
    }

    public void setCertUsage(String certUsage) {
        this.certUsage = certUsage;
    }
}
