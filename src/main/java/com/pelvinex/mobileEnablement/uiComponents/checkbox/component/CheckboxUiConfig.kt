/*
 * Layout settings for a checkbox, defaulting to a null id, START position and isSpaceBetween
 * false.
 */
package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

data class CheckboxUiConfig(
    val checkboxComponentId: String? = null,
    val checkboxPosition: CheckboxPosition = CheckboxPosition.START,
    val isSpaceBetween: Boolean = false
)
