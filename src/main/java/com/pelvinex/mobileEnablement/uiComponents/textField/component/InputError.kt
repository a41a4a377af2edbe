/*
 * Pairs an input error message with its MessageType, reusing the message as accessibility text by
 * default.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class InputError(
    val message: StringValue,
    val contentDescription: StringValue = message,
    val type: MessageType,
)
