/*
 * Renders ContactUsScene with two labeled buttons, Contact Us and App Info.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Only labels are passed, so onClick and the other ButtonUiState fields take their defaults.
 */
internal val contactUsSceneLambda2: @Composable () -> Unit = {
    ContactUsScene(
        state = ContactUsSceneConfig(
            contactInfoButton = ButtonUiState(
                label = "Contact Us".asStringValue()
            ),
            appInfoButton = ButtonUiState(
                label = "App Info".asStringValue()
            )
        )
    )
}
