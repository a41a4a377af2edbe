/*
 * Carries a ConfirmProvisioningRequest and a ServiceListener through the Request2 contract.
 * DefaultRequestDispatcher recognises this type with instanceof and passes it to
 * MastercardProvisioningStatusService.handleRequest, which can read both values through the public
 * getters.
 */
package com.pelvinex.android.vdca.app.binding;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.android.vdca.app.provisioning.Request2;
import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener;
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels;

/**
 * Implements Request2 for a ServiceListener: getListener and getRequestListener return the same
 * listener.
 */
public final class ProvisioningRequest implements Request2<ServiceListener> {
    private PushProvisioningModels.ConfirmProvisioningRequest response;
    private ServiceListener requestListener;

    @Override
    public ServiceListener getListener() {
        return this.getRequestListener();
    }

    public final PushProvisioningModels.ConfirmProvisioningRequest getResponse() {
        return this.response;
    }

    public ServiceListener getRequestListener() {
        return this.requestListener;
    }
}
