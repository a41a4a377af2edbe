/*
 * Holds the callbacks run for the biometric screen's positive and negative choices.
 */
package com.pelvinex.loginUi.scenes.biometric

data class BiometricScreenArgs(
    val positiveButtonClick: () -> Unit,
    val negativeButtonClick: () -> Unit
)
