package com.pelvinex.android.vdca.app.binding;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.android.vdca.app.provisioning.Request2;
import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener;
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels;

/**
 * Implements Request2 without a type argument, so getListener is typed only as Listener. Use
 * getRequestListener to get the ServiceListener.
 */
public final class ProvisioningRequest implements Request2 {
    private PushProvisioningModels.k response;
    private ServiceListener requestListener;

    @Override
    public Listener getListener() {
        return this.getRequestListener();
    }

    public final PushProvisioningModels.k getResponse() {
        return this.response;
    }

    public ServiceListener getRequestListener() {
        return this.requestListener;
    }
}
