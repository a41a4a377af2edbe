/*
 * Lists the biometric kinds that a scene config can accept.
 */
package com.pelvinex.mobileEnablement.scenes

public enum class BiometricType {
    FINGERPRINT,
    FACE,
    IRIS
}
