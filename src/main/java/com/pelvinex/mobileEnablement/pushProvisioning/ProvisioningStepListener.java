package com.pelvinex.mobileEnablement.pushProvisioning;

/**
 * To receive {@link ProvisioningService#requestProvisioning(VPUpdateTokenStatusRequest, ProvisioningStepListener)}  state callbacks.
 *
 */
public interface ProvisioningStepListener {

    /**
     * Start callback.
     *
     */
    void onStart(ProvisioningService service);

    /**
     * Failure callback
     *
     */
    void onStepFailure(ProvisioningService service, VPError error);
}
