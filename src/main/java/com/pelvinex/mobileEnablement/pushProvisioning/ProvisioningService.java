package com.pelvinex.mobileEnablement.pushProvisioning;

import android.content.Context;

/**
 * To request push provisioning a token by the app.
 *
 */
public interface ProvisioningService {

    /**
     * Setup config for {@link ProvisioningService}
     *
     */
    void setConfig(ProvisionType provisionType);

    /**
     * Provides the supported wallet request
     *
     */
    void setListener(VPSupportedWalletRequest config);

    /**
     * Initializes {@link ProvisioningService} with a context and a card provisioning request
     *
     */
    void initializeWithContext(Context context, VPCardProvisioningRequest vpCardProvisioningRequest);

    /**
     * Processes a verify wallet request
     *
     */
    void process(VPVerifyWalletRequest request, ProvisioningResultListener resultListener);

    /**
     * Register Callback method for {@link ProvisioningService}
     *
     */
    void registerCallback(VPTokenDetailsRequest vpTokenDetailsRequest, ProvisioningCallback callback);

    /**
     * Requests provisioning with an update token status request
     *
     */
    void requestProvisioning(VPUpdateTokenStatusRequest vpUpdateTokenStatusRequest, ProvisioningStepListener provisioningStepListener);

    /**
     * Initializes {@link ProvisioningService}
     */
    void initialize();
}
