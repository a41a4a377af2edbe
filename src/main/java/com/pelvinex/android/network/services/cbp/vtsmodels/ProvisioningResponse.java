/*
 * Provisioning result holding the API, status, failure reason, reperso value and notification ID,
 * filled through setters. The class has setters only, so nothing in it reads the fields back.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class ProvisioningResponse {

    private String api;
    private String provisioningStatus;
    private String failureReason;
    private String reperso;

    private String vNotificationID;

    public void setApi(String api) {
        this.api = api;
    }

    public void setProvisioningStatus(String provisioningStatus) {
        this.provisioningStatus = provisioningStatus;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setReperso(String reperso) {
        this.reperso = reperso;
    }

    public void setVNotificationID(String vNotificationID) {
        this.vNotificationID = vNotificationID;
    }
}
