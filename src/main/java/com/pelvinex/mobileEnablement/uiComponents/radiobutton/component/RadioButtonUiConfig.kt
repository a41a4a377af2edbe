/*
 * Holds optional settings for a radio button; testTag stays null unless a caller supplies one.
 */
package com.pelvinex.mobileEnablement.uiComponents.radiobutton.component

data class RadioButtonUiConfig(
    val testTag: String? = null
)
