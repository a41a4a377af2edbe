/*
 * Describes a checkbox error; contentDescription defaults to the message unless a separate value
 * is given.
 */
package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class CheckboxError(
    val message: StringValue,
    val contentDescription: StringValue = message,
    val type: MessageType
)
