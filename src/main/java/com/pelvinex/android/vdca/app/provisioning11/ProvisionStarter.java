/*
 * Starts push provisioning for one card from a Context, base configuration, card id and app data
 * key.
 */
package com.pelvinex.android.vdca.app.provisioning11;

import android.content.Context;

import com.pelvinex.pushprovisioning.model.PushProvisionBaseConfiguration;

public interface ProvisionStarter {
    void startProvisioning(Context context, PushProvisionBaseConfiguration config, String cardId, String appDataKey);
}
