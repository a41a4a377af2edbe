/*
 * Holds two composable lambdas that call BiometricScene with fixed text and two buttons. The
 * buttons are "Enable biometrics" and "Maybe later", and both have empty click handlers. The two
 * lambdas differ only in the biometricType list, so the scene is shown once with two types and
 * once with one.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsBiometricScene {
    /**
     * The list holds FINGERPRINT and FACE, so the scene receives two biometric types.
     */
    internal val lambda_1: @Composable () -> Unit = {
        BiometricScene(state = BiometricSceneConfig(biometricType = listOf(BiometricType.FINGERPRINT, BiometricType.FACE) ,title = "Log in instantly with Biometrics".asStringValue(), subtitle = "Use Biometrics to log in instead of entering your password. You can enable or disable in your app settings at any time.".asStringValue(), positiveButton = ButtonUiState(label = "Enable biometrics".asStringValue(), onClick = { }), negativeButton = ButtonUiState(label = "Maybe later".asStringValue(), onClick = { }) ))
    }

    /**
     * Same as lambda_1 except the list holds FINGERPRINT alone.
     */
    internal val lambda_2: @Composable () -> Unit = {
        BiometricScene(state = BiometricSceneConfig(biometricType = listOf(BiometricType.FINGERPRINT) ,title = "Log in instantly with Biometrics".asStringValue(), subtitle = "Use Biometrics to log in instead of entering your password. You can enable or disable in your app settings at any time.".asStringValue(), positiveButton = ButtonUiState(label = "Enable biometrics".asStringValue(), onClick = { }), negativeButton = ButtonUiState(label = "Maybe later".asStringValue(), onClick = { }) ))
    }
}
