/*
 * Holds the title, subtitle, button states and the list of accepted biometric kinds from which a
 * biometric prompt scene is built.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

public data class BiometricSceneConfig(
    val biometricType: List<BiometricType>,
    val title: StringValue,
    val subtitle: StringValue,
    val positiveButton: ButtonUiState,
    val negativeButton: ButtonUiState
)
