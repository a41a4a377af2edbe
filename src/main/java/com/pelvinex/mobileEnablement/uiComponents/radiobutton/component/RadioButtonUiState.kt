/*
 * Describes one radio option's texts and flags, and pairs an original value of type T with a
 * callback that takes a T.
 */
package com.pelvinex.mobileEnablement.uiComponents.radiobutton.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * contentDescription defaults to label when omitted, because a default may refer to an earlier
 * constructor parameter.
 */
data class RadioButtonUiState<T>(
    val label: StringValue,
    val subtitle: StringValue? = null,
    val contentDescription: StringValue = label,
    val enabled: Boolean = true,
    val isSelected: Boolean,
    val original: T,
    val onClick: (value: T) -> Unit,
)
