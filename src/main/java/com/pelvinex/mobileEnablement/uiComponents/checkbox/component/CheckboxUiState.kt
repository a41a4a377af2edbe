/*
 * Holds the state a checkbox is drawn from and the callback that receives changes.
 */
package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Defaults: contentDescription follows label, enabled is true, error is null, and onChanged
 * ignores its argument.
 */
data class CheckboxUiState(
    val value: Boolean,
    val label: StringValue,
    val isSubtitled: Boolean = false,
    val contentDescription: StringValue = label,
    val enabled: Boolean = true,
    val error: CheckboxError? = null,
    val onChanged: (Boolean) -> Unit = { _ -> }
)
