// Stands in for com.pelvinex.cbp.external.enp.ProvisionAckRequest of the maker's payment-token SDK, which no
// registry serves: the acknowledgement of a (re-)provisioning that is sent back to the token service.
package com.pelvinex.cbp.external.enp;

public class ProvisionAckRequest {
    private String api;
    private String failureReason;
    private String provisioningStatus;
    private String reperso;

    public ProvisionAckRequest(String provisioningStatus, String failureReason, String api, boolean reperso) {
        this.provisioningStatus = provisioningStatus;
        this.failureReason = failureReason;
        this.api = api;
        this.reperso = reperso ? "Y" : "N";
    }

    public String getApi() {
        return api;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getProvisioningStatus() {
        return provisioningStatus;
    }

    public String getReperso() {
        return reperso;
    }
}
