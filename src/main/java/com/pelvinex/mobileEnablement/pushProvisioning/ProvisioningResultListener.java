package com.pelvinex.mobileEnablement.pushProvisioning;

/**
 * To receive {@link ProvisioningService#process(VPVerifyWalletRequest, ProvisioningResultListener)} callbacks.
 *
 */
public interface ProvisioningResultListener {

    /**
     * Success callback to receive response of {@link ProvisioningService#process(VPVerifyWalletRequest, ProvisioningResultListener)}
     *
     */
    void onResponse(ProvisioningService service, VPVerifyWalletResponse response);

    /**
     * Error callback
     *
     */
    void onError(ProvisioningService service, VPError error);
}
