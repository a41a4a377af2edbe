package com.pelvinex.loginUi

import androidx.appcompat.app.AlertDialog
import com.pelvinex.app.vbaagent.R

/**
 * Offers biometric sign-in after a sign-in: "enable" turns it on for the session handle and
 * reports [BiometricFeatureInput.onPositiveClicked]; "maybe later" reports
 * [BiometricFeatureInput.onNegativeClicked] with false.
 */
class NewBiometricFeature : BiometricFeature {
    override fun launch(input: BiometricFeatureInput) {
        AlertDialog.Builder(input.activity)
            .setTitle(R.string.mep_signin_mep_biometric_title)
            .setMessage(R.string.mep_signin_mep_biometric_subtitle)
            .setPositiveButton(R.string.mep_signin_mep_biometric_button_positive) { _, _ ->
                input.biometricsRepository.setActive(true)
                input.onPositiveClicked()
            }
            .setNegativeButton(R.string.mep_signin_mep_biometric_button_negative) { _, _ ->
                input.onNegativeClicked(false)
            }
            .setCancelable(false)
            .show()
    }
}
