package com.pelvinex.mobileEnablement.pushProvisioning;

/**
 * Provisioning observer
 *
 */
public interface ProvisioningObserver {

    /**
     * Success callback with the init response.
     *
     */
    void onSuccess(ProvisioningService service, VPInitResponse response);

    /**
     * Failure callback
     *
     */
    void onFailure(ProvisioningService service, VPError error);

    /**
     * Progress callback with the supported wallet response
     *
     */
    void onProgress(ProvisioningService service , VPSupportedWalletResponse supportedWalletResponse);

    /**
     * Cancel callback
     */
    void onCancel(ProvisioningService service, VPError error);

    /**
     * Success callback with the card provisioning response.
     *
     */
    void onInitSuccess(ProvisioningService service, VPCardProvisioningResponse cardProvisioningResponse);

    /**
     * Init failure callback
     *
     */
    void onInitError(ProvisioningService service , VPError error);
}
