/*
 * Holds the title, subtitle and button state for a welcome scene. The icon drawable resource ID
 * defaults to the success icon from the uiComponents R class.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class WelcomeSceneConfig(
    val title: StringValue,
    val subtitle: StringValue,
    val button:ButtonUiState,
    val iconResId: Int = R.drawable.ic_vpds_success_icon
)
