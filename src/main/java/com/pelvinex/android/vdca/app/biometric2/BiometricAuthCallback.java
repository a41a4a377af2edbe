package com.pelvinex.android.vdca.app.biometric2;

import androidx.biometric.BiometricPrompt;

/**
 * Callbacks passed on from the androidx biometric prompt.
 */
public interface BiometricAuthCallback {

    void onBiometricAuthenticationSuccess(BiometricPrompt.AuthenticationResult result);

    void onBiometricAuthenticationError(int errorCode, String errString);

    void onAuthenticationFailed();
}
