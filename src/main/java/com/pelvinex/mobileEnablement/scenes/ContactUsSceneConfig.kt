package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState

/**
 * The scene configuration for the Contact Us screen
 */
data class ContactUsSceneConfig(
    val contactInfoButton: ButtonUiState,
    val appInfoButton: ButtonUiState,
)
