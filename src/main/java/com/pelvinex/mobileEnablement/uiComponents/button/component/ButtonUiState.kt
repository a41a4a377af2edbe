package com.pelvinex.mobileEnablement.uiComponents.button.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * UI state model for button appearance, content, and interaction behavior.
 */
data class ButtonUiState(
    val label: StringValue,
    val subtitle: StringValue? = null,
    val contentDescription: StringValue = label,
    val enabled: Boolean = true,
    val loading: Boolean = false,
    val iconResId: Int? = 0,
    val onClick: () -> Unit = {},
)
