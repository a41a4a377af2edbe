package com.pelvinex.mobileEnablement.pushProvisioning;

/**
 * Callback to be implemented along with
 * {@link ProvisioningService#registerCallback(VPTokenDetailsRequest, ProvisioningCallback)}
 * to request for VPTokenDetailsResponse
 */
public interface ProvisioningCallback {
    /**
     * Success callback with the response.
     *
     */
    void onSuccess(ProvisioningService service, VPTokenDetailsResponse response);

    /**
     * Failure callback
     *
     */
    void onFailure(ProvisioningService service, VPError error);
}
