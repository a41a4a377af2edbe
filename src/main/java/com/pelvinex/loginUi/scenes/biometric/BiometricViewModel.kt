/*
 * Builds a fixed biometric screen configuration and wires the caller's callbacks into its buttons,
 * and a back press runs the same callback as the negative button.
 */
package com.pelvinex.loginUi.scenes.biometric

import androidx.lifecycle.ViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.scenes.BiometricSceneConfig
import com.pelvinex.mobileEnablement.scenes.BiometricType
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class BiometricViewModel(val args: BiometricScreenArgs) : ViewModel() {
    /**
     * flowOf emits this single configuration and then completes, so collectors never see a later
     * update; each button's onClick holds the lambda from args, so a click runs the caller's code
     * directly.
     */
    val state: Flow<BiometricSceneConfig> = flowOf(
        BiometricSceneConfig(
            biometricType = listOf(BiometricType.FINGERPRINT, BiometricType.FACE),
            title = StringValue(R.string.mep_signin_mep_biometric_title),
            subtitle = StringValue(R.string.mep_signin_mep_biometric_subtitle),
            positiveButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_biometric_button_positive),
                onClick = args.positiveButtonClick
            ),
            negativeButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_biometric_button_negative),
                onClick = args.negativeButtonClick
            )
        )
    )

    /**
     * Treats back like the negative button, so both paths end in one handler.
     */
    fun onBackPressed() {
        args.negativeButtonClick()
    }
}
