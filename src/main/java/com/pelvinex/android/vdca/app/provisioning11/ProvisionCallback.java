package com.pelvinex.android.vdca.app.provisioning11;

import android.content.Intent;

import com.pelvinex.pushprovisioning.model.b;

/**
 * Handles push provisioning callbacks.
 */
public interface ProvisionCallback {
    void onResult(b result);
    void onIntent(Intent intent);
}
