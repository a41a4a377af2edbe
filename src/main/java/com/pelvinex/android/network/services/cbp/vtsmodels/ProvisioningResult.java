/*
 * Mutable result of a provisioning attempt: status and failure reason can be set and the status
 * read back, api can only be read, and reperso has no accessor.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

@SuppressWarnings("unused")
public class ProvisioningResult {

    private String api;
    private String failureReason;
    private String provisioningStatus;
    private String reperso;

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setProvisioningStatus(String provisioningStatus) {
        this.provisioningStatus = provisioningStatus;
    }

    public String getProvisioningStatus() {
        return provisioningStatus;
    }

    public String getApi() {
        return api;
    }
}
