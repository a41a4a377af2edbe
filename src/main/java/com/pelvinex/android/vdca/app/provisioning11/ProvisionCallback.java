/*
 * Delivers push provisioning outcomes as ProvisionResult through onResult and Android Intents
 * through onIntent.
 */
package com.pelvinex.android.vdca.app.provisioning11;

import android.content.Intent;

import com.pelvinex.pushprovisioning.model.ProvisionResult;

/**
 * Handles push provisioning callbacks.
 */
public interface ProvisionCallback {
    void onResult(ProvisionResult result);
    void onIntent(Intent intent);
}
