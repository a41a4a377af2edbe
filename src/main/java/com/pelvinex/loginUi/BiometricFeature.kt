/*
 * Single entry point for starting the biometric flow from its input.
 */
package com.pelvinex.loginUi

interface BiometricFeature {
    fun launch(
        input: BiometricFeatureInput
    )
}
